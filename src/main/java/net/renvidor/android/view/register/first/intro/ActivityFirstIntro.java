/*
 * Shows a looping intro carousel of three guide pages and sends the user to login or registration.
 * onCreate binds the views, fills mIntroImage, attaches an IntroPagerAdapter that reports
 * Integer.MAX_VALUE pages, builds one dot per image in mMarkLayout, and starts mMoveHandler, which
 * moves the pager one page forward every HANDLER_TIME milliseconds. Swipes, button taps, onPause
 * and onResume cancel or restart that timer. The selected dot is found by reducing the unbounded
 * pager position modulo the image count. Network replies arrive through the Mi3WebHttpResult
 * callbacks and are only logged, except that code "1000" also clears the shared buffer.
 */
package net.renvidor.android.view.register.first.intro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Iterator;

import net.renvidor.android.R;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.view.login.first.ActivityFirstLogin;
import net.renvidor.android.view.login.first.Mi3RegisterSelectionActivity;
import net.renvidor.android.view.register.first.httpthread.Mi3WebHttpClientData;
import net.renvidor.android.view.register.first.httpthread.Mi3WebHttpResult;
import net.renvidor.android.view.tab.group.bring.Mi3BufferBringRenvidor;

public class ActivityFirstIntro extends Activity implements Mi3WebHttpResult {
    @BindView(R.id.activity_first_intro_bot_shadow)
    ImageView mBotShadow;
    @BindView(R.id.activity_first_intro_top_shadow)
    ImageView mTopShadow;
    @BindView(R.id.activity_first_intro_marklayout)
    LinearLayout mMarkLayout;
    @BindView(R.id.activity_first_intro_pager)
    ViewPagerCustomDuration mViewPager;
    @BindView(R.id.activity_first_intro_loginBtn)
    Button mLoginBtn;
    @BindView(R.id.activity_first_intro_registerBtn)
    Button mRegisterBtn;
    @BindView(R.id.activity_first_intro_pager_layout)
    LinearLayout mPagerLayout;

    /**
     * Number of intro images and dots. It is set in initData and must be set before initPagerMark
     * runs.
     */
    private int mPagerCount;
    /**
     * Last selected raw pager position, which is not reduced modulo the image count. The dot
     * listeners and onPageSelected reduce it when they need a dot index.
     */
    private int mPrevPosition = 0;
    /**
     * Created lazily by movePager. onPause, onResume and the button listeners dereference it, so
     * movePager must run in onCreate first.
     */
    private Handler mMoveHandler = null;

    /**
     * Delay in milliseconds between automatic page advances. It is also the pause after any user
     * interaction.
     */
    private final int HANDLER_TIME = 3000;
    /**
     * The message 'what' code used to schedule, cancel and recognise the auto-advance tick.
     */
    private final int HANDLER_PAGER_MESSAGE = 1000;
    private ArrayList<Integer> mIntroImage; // intro image

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_intro);
        ButterKnife.bind(this);
        initData();
        initLayout();
        initEvent();
        initPagerMark();

        // Shadow drawables are set after binding, and a failure here is only printed so that the
        // carousel still starts.
        try {
            mBotShadow.setBackgroundResource(R.drawable.bar_shadow_down);
            mTopShadow.setBackgroundResource(R.drawable.bar_shadow);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Starts the first auto-advance tick. This also creates mMoveHandler before onResume uses
        // it.
        movePager();
        setStatusBarColor();
    }

    /**
     * The status bar colour only takes effect when translucent status is cleared and the window is
     * told to draw the system bar backgrounds, so the two flag calls must come before
     * setStatusBarColor.
     */
    public void setStatusBarColor(){
        Window window = this.getWindow();

        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(  WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // finally change the color
        window.setStatusBarColor( getResources().getColor(R.color.mi3StatusBarColor));
    }

    /**
     * Image order sets page order. Index 0, 1 and 2 also choose the title texts in
     * IntroPagerAdapter and the dot drawables in onPageSelected.
     */
    private void initData() {
        mIntroImage = new ArrayList<Integer>();
        mIntroImage.add(R.drawable.run_guide_01_3x);
        mIntroImage.add(R.drawable.run_guide_02_3x);
        mIntroImage.add(R.drawable.run_guide_03_3x);
        mPagerCount = mIntroImage.size();
    }

    private void initLayout() {
        // With a limit equal to the image count, the pager keeps up to three pages on each side of
        // the current one.
        mViewPager.setOffscreenPageLimit(mIntroImage.size());
        mViewPager.setAdapter(new IntroPagerAdapter(getApplicationContext(), mIntroImage, getDeviceInches()));
    }

    private void initEvent() {
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int nPosition) {

                // Resets the duration factor that the auto-advance tick set to 10 before this page
                // change.
                mViewPager.setScrollDurationFactor(0);

                // Clears the previous dot first, so that only one dot shows as selected. Each page
                // index maps to its own selected drawable.
                mMarkLayout.getChildAt(mPrevPosition % mIntroImage.size())
                    .setBackgroundResource(R.drawable.rounding_tab_item_notselect);

                switch (nPosition % mIntroImage.size()) {
                    case 0:
                        mMarkLayout.getChildAt(nPosition % mIntroImage.size())
                            .setBackgroundResource(R.drawable.rounding_tab_item_select);
                        break;
                    case 1:
                        mMarkLayout.getChildAt(nPosition % mIntroImage.size())
                            .setBackgroundResource(R.drawable.rounding_tab_item_select2);
                        break;
                    case 2:
                        mMarkLayout.getChildAt(nPosition % mIntroImage.size())
                            .setBackgroundResource(R.drawable.rounding_tab_item_select3);
                        break;
                }

                mPrevPosition = nPosition;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // Any change of scroll state, such as a user drag, pushes the next automatic
                // advance back by a full HANDLER_TIME. The null check covers callbacks that arrive
                // before movePager has created the handler.
                if (mMoveHandler != null) {
                    mMoveHandler.removeMessages(HANDLER_PAGER_MESSAGE);
                    mMoveHandler.sendEmptyMessageDelayed(HANDLER_PAGER_MESSAGE, HANDLER_TIME);
                }
            }
        });

        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityFirstIntro.this, ActivityFirstLogin.class);
                // The timer is rescheduled even though this activity is about to finish. onPause
                // then cancels it as the activity leaves.
                mMoveHandler.removeMessages(HANDLER_PAGER_MESSAGE);
                mMoveHandler.sendEmptyMessageDelayed(HANDLER_PAGER_MESSAGE, HANDLER_TIME);
                startActivity(intent);
                finish();
            }
        });

        mRegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityFirstIntro.this, Mi3RegisterSelectionActivity.class);
                // Unlike login, this path does not call finish. The intro stays on the back stack,
                // and onResume restarts the carousel on return.
                intent.putExtra("viewType", 100);
                mMoveHandler.removeMessages(HANDLER_PAGER_MESSAGE);
                mMoveHandler.sendEmptyMessageDelayed(HANDLER_PAGER_MESSAGE, HANDLER_TIME);
                startActivity(intent);
            }
        });
    }


    @Override
    protected void onPause() {
        // Cancels pending ticks so that the pager does not advance while the activity is not
        // visible.
        mMoveHandler.removeMessages(HANDLER_PAGER_MESSAGE);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Removes pending ticks before sending a new one, so at most one tick is queued even right
        // after onCreate scheduled one.
        mMoveHandler.removeMessages(HANDLER_PAGER_MESSAGE);
        mMoveHandler.sendEmptyMessageDelayed(HANDLER_PAGER_MESSAGE, HANDLER_TIME);
        super.onResume();
    }

    private void initPagerMark() {
        // Adds one dot per image. Each dot's tag holds its index for the click handler.
        for (int i = 0; i < mPagerCount; i++) {
            ImageView mark = new ImageView(getApplicationContext());

            int pointSize = 10;
            // On displays larger than 6.2 inches the dots use 15 dp instead of 10 dp. The pager
            // layout also gets fixed margins in pixels, which requires its parent to use
            // RelativeLayout params.
            if (getDeviceInches() > 6.2) {
                pointSize = 15;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPagerLayout.getLayoutParams();
                params.topMargin = 80;
                params.leftMargin = 90;
                params.rightMargin = 90;
                mPagerLayout.setLayoutParams(params);
            }

            mark.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mark.setTag(i);
            mark.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int selectPosition = (Integer) v.getTag();
                    // Moves by the dot distance relative to the raw position, so the pager stays
                    // near its current place in the endless range. For example, with mPrevPosition
                    // 7 the current dot is 7 % 3 = 1. Tapping dot 2 goes to 8 and tapping dot 0
                    // goes to 6.
                    int cntDown = Math.abs(mPrevPosition % mIntroImage.size() - selectPosition);

                    if (selectPosition < mPrevPosition % mIntroImage.size()) {
                        mViewPager.setCurrentItem(mPrevPosition - (cntDown));
                    } else if (selectPosition > mPrevPosition % mIntroImage.size()) {
                        mViewPager.setCurrentItem(mPrevPosition + (cntDown));
                    }
                }
            });

            // Converts dp to pixels for the current density. For example, 10 dp at density 3.0
            // gives 30 px, with side margins of 30 / 3 = 10 px.
            float applyDimension = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pointSize,
                getApplication().getResources().getDisplayMetrics());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) applyDimension, (int) applyDimension);
            params.setMargins((int) applyDimension / 3, 0, (int) applyDimension / 3, 0);

            mark.setLayoutParams(params);

            // The first dot starts selected to match the pager's initial position 0.
            if (i == 0) {
                mark.setBackgroundResource(R.drawable.rounding_tab_item_select);
            } else {
                mark.setBackgroundResource(R.drawable.rounding_tab_item_notselect);
            }

            mMarkLayout.addView(mark);
        }

        mPrevPosition = 0;
    }

    /**
     * Estimates the screen diagonal in inches from pixel size divided by physical dpi. For
     * example, 1080 x 1920 at 480 dpi gives 2.25 and 4.0 inches, and sqrt(5.0625 + 16) is about
     * 4.59.
     */
    private double getDeviceInches() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        float x = width / dm.xdpi * width / dm.xdpi;

        int height = dm.heightPixels;
        float y = height / dm.ydpi * height / dm.ydpi;

        return Math.sqrt(x + y);
    }

    private void movePager() {
        if (mMoveHandler == null) {
            // The no-argument Handler binds to the looper of the thread that calls movePager,
            // which is the main thread from onCreate, so view calls in handleMessage run on the UI
            // thread.
            mMoveHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == HANDLER_PAGER_MESSAGE) {
                        // Reschedules itself before advancing, which makes the tick repeat every
                        // HANDLER_TIME until it is cancelled.
                        mMoveHandler.removeMessages(HANDLER_PAGER_MESSAGE);
                        mMoveHandler.sendEmptyMessageDelayed(HANDLER_PAGER_MESSAGE, HANDLER_TIME);
                        // Sets a duration factor of 10 before the automatic page change.
                        // onPageSelected sets it back to 0 afterwards.
                        mViewPager.setScrollDurationFactor(10);
                        if (mViewPager.getCurrentItem() >= Integer.MAX_VALUE) {
                            mViewPager.setCurrentItem(0);
                        } else {
                            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                        }
                    }
                }
            };
        }

        mMoveHandler.removeMessages(HANDLER_PAGER_MESSAGE);
        mMoveHandler.sendEmptyMessageDelayed(HANDLER_PAGER_MESSAGE, HANDLER_TIME);
    }

    @Override
    public void onRequestResult(int successCode) {
        Mi3Log.d("onRequestResult 안녕하싱가 " + successCode);
    }

    @Override
    public void onRespanseResult(int successCode, Mi3WebHttpClientData returnData) {
        // The "code" parameter picks the branch. Only "1000" changes state, by clearing the shared
        // buffer, and it then logs every value in the nested user data lists.
        String code = returnData.getParamValue("code").trim();

        if (code.equals("1000")) {          
            Mi3BufferBringRenvidor.getGroup().clearBuffer();
            ArrayList<ArrayList<String>> userDataValueArray = returnData.getUserDataValueArray();
            Iterator<ArrayList<String>> allIt = userDataValueArray.iterator();
            while (allIt.hasNext()) {
                ArrayList<String> userItemValue = allIt.next();
                Iterator<String> userItemIt = userItemValue.iterator();
                while(userItemIt.hasNext()) {
                    String value = userItemIt.next();
                    Mi3Log.d("가즈아 :: " + value);
                }
            }
        } else if (code.equals("7001")) {
            Mi3Log.d("안녕하싱가 7001");
        } else if (code.equals("7002")) {
            Mi3Log.d("안녕하싱가 7002");
        } else if (code.equals("7003")) {
            Mi3Log.d("안녕하싱가 7003");
        } else if (code.equals("7004")) {
            Mi3Log.d("안녕하싱가 7004");
        } else {
            Mi3Log.d("안녕하싱가 "+successCode);
        }
    }
}
