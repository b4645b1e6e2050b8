/*
 * Builds the settings tab: seven menu rows, six of which open other screens, a circular profile
 * photo taken from the cache or the server, a badge shown when the server version is newer, one
 * banner ad (ad type 3) and a horizontal carousel of ad type 4 entries with a line indicator.
 * onCreateView wires the views through initLayout. onResume refreshes only the photo, while
 * onReload runs initData to refresh photo, badge, banner and carousel. The carousel shares state
 * between onRenvidorADCreate and onRenvidorADRandom: the ad list, the adapter and a shuffled queue
 * of positions. onFragAdRecvComplete rebuilds all ad views on the UI thread once ad data arrives.
 */
package net.renvidor.android.view.tab.config;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import net.renvidor.android.Control.network.client.Mi3CnsClient;
import net.renvidor.android.Control.network.client.Mi3FragmentListner;
import net.renvidor.android.Control.network.util.Mi3ImageLoader;
import net.renvidor.android.Control.network.util.PostJob;
import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.Data.vo.Mi3AdInfo;
import net.renvidor.android.Data.vo.Mi3BuddyMember;
import net.renvidor.android.Data.vo.Mi3Msg;
import net.renvidor.android.Data.vo.Mi3Version;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3Image;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.util.Mi3Time;
import net.renvidor.android.view.Mi3FontActivity;
import net.renvidor.android.view.ad.Mi3WebAcitivty;
import net.renvidor.android.view.extend.taxi.TaxiFragment;
import net.renvidor.android.view.tab.config.alert.ActivityConfigAlertMenu;
import net.renvidor.android.view.tab.config.faq.ActivityConfigFaq;
import net.renvidor.android.view.tab.config.myinfo.ActivityMyInfo;
import net.renvidor.android.view.tab.config.setting.ActivityConfigSetting;
import net.renvidor.android.view.tab.filebox.AcitivityFileBox;

/**
 * Almost every listener callback is empty; onFragAdRecvComplete is the one that changes the
 * screen, and getMi3FragmentListener hands back this fragment as its own listener.
 */
public class FragmentConfig extends TaxiFragment implements Mi3FragmentListner {
    private TextView mTextNewVersion, mRenvidorTitle;
    private ImageView mImageUserPhoto, adImage;
    /**
     * Type 4 ad rows read from the local database; onRenvidorADRandom treats 0 to size-1 of this
     * list as carousel positions.
     */
    private ArrayList<Mi3AdInfo> mRenvidorAdInfoList;
    /**
     * Queue of carousel positions in random order, used from its end. When it is empty it is
     * refilled with 0..n-1 and shuffled. For example, three ads might give [2,0,1], so successive
     * calls show 1, then 0, then 2, and the fourth call reshuffles.
     */
    private ArrayList<Integer> adCount = new ArrayList<>();
    private RecyclerView mEventRecyclerView;
    /**
     * Stays null until a load finds at least one type 4 ad; initData uses null or zero items to
     * choose between rebuilding and advancing the carousel.
     */
    private ConfigEventAdapter adapter;
    /**
     * Android recreates fragments through a public no-argument constructor, so this must stay.
     */
    public FragmentConfig(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_config, container, false);
        // The font is applied to the whole inflated tree before any view is looked up, so every
        // TextView in the layout gets it.
        Mi3FontActivity.setGlobalFont(view);
        initLayout(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Mi3Log.d("Fragment Config onResume");
        // Only the photo is reloaded here; the version badge and ads are refreshed in onReload
        // through initData.
        myImageLoad();
    }

    @Override
    public void onReload() {
        super.onReload();
        Mi3Log.d("Fragment Config onReload");
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        getTaxi().gotoBack();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Every menu row shares the mOnClickMenu listener, which tells the rows apart by view id.
     */
    private void initLayout(View view) {
        ((RelativeLayout) view.findViewById(R.id.fragment_config_layout_myinfo)).setOnClickListener(mOnClickMenu);
        ((RelativeLayout) view.findViewById(R.id.fragment_config_layout_setting)).setOnClickListener(mOnClickMenu);
        ((RelativeLayout) view.findViewById(R.id.fragment_config_layout_alram)).setOnClickListener(mOnClickMenu);
        ((RelativeLayout) view.findViewById(R.id.fragment_config_layout_help)).setOnClickListener(mOnClickMenu);
        ((RelativeLayout) view.findViewById(R.id.fragment_config_renvidor_chat)).setOnClickListener(mOnClickMenu);
        ((RelativeLayout) view.findViewById(R.id.fragment_config_layout_friend)).setOnClickListener(mOnClickMenu);
        ((RelativeLayout) view.findViewById(R.id.fragment_config_layout_file)).setOnClickListener(mOnClickMenu);
        mImageUserPhoto = (ImageView) view.findViewById(R.id.fragment_config_image_user_photo);
        mTextNewVersion = (TextView) view.findViewById(R.id.fragment_config_text_setting_new);
        mRenvidorTitle = (TextView) view.findViewById(R.id.fragment_config_event_title);
        mEventRecyclerView = (RecyclerView) view.findViewById(R.id.fragment_config_event_recyclerview);
        mEventRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // The layout manager is set before the adapter is attached. The carousel is built before
        // onRenvidorADRandom, which only acts once onRenvidorADCreate has made the list visible.
        onRenvidorADCreate();
        // PagerSnapHelper makes each fling settle on exactly one item, so the carousel pages one
        // ad at a time and the indicator can treat the first visible item as the current page.
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(mEventRecyclerView);
        // The indicator decoration reserves a strip under each item and draws one line per adapter
        // item there.
        mEventRecyclerView.addItemDecoration(new LinePagerIndicatorDecoration());
        adImage = (ImageView) view.findViewById(R.id.fragment_config_ad);
        ADImageSetting();
        // Picks the first random page; it does nothing when onRenvidorADCreate hid the list
        // because no ads exist.
        onRenvidorADRandom();
    }

    // 내정보 / 설정 /알람 / 도움말 / 친구추가 및 초대 클릭 이벤트 -------------------------------------------------------------------------
    private View.OnClickListener mOnClickMenu = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;

            // Each case builds an explicit intent for its screen. Ids without a case fall through
            // with no action.
            switch (v.getId()) {
                case R.id.fragment_config_layout_myinfo: //내 정보
                    intent = new Intent(mActivity, ActivityMyInfo.class);
                    // SINGLE_TOP reuses the activity if it is already on top, so quick double taps
                    // do not stack two copies; the setting case does not add this flag.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    break;
                case R.id.fragment_config_layout_friend: // 몽플 고객번호로 친구추가및 초대
                    intent = new Intent(mActivity, AcitivityConfigFriend.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    break;
                case R.id.fragment_config_layout_setting: // 설정
                    intent = new Intent(mActivity, ActivityConfigSetting.class);
                    startActivity(intent);
                    break;
                case R.id.fragment_config_layout_alram: // 알람
                    intent = new Intent(mActivity, ActivityConfigAlertMenu.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    break;
                case R.id.fragment_config_layout_file: // 파일함
                    intent = new Intent(mActivity, AcitivityFileBox.class);
                    // A msguid of -1 together with the whole-box title opens the file box across
                    // all messages, not for a single message.
                    intent.putExtra("msguid", -1);
                    intent.putExtra("title", "전체 파일함");
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    break;
                case R.id.fragment_config_layout_help: // 도움말 - FAQ
                    gotoCustomerFaq();
                    break;
            }
        }
    };
    /**
     * The photo, the badge and the banner are refreshed on every reload. The carousel is rebuilt
     * only when it has no adapter or no items; otherwise it just moves to the next random page, so
     * existing items are not rebound on each reload.
     */
    private void initData(){
        myImageLoad();
        getVerSionVisible();
        ADImageSetting();
        if(adapter == null || adapter.getItemCount() == 0){
            onRenvidorADCreate();
        }else {
            onRenvidorADRandom();
        }
    }
    /**
     * Reads the type 4 ads and installs a new adapter over them. The title and the list are shown
     * together when at least one ad exists and hidden together otherwise, and onRenvidorADRandom
     * checks that visibility before touching the list.
     */
    private void onRenvidorADCreate(){
        if(mRenvidorAdInfoList == null){
            mRenvidorAdInfoList = new ArrayList<>();
        }else {
            mRenvidorAdInfoList.clear();
        }
        // The database result replaces the list reference, so the adapter built below holds this
        // newly returned list.
        mRenvidorAdInfoList =  Mi3Data.get().getDatabase().selectAdInfoListByAdType(4);
        if(mRenvidorAdInfoList.size() > 0){
            adapter = new ConfigEventAdapter(getContext(),mRenvidorAdInfoList);
            // 어뎁터가 계속 변경되는데 notify가 필요한가????
            mEventRecyclerView.setAdapter(adapter);
            mRenvidorTitle.setVisibility(View.VISIBLE);
            mEventRecyclerView.setVisibility(View.VISIBLE);
        }else {
            mRenvidorTitle.setVisibility(View.GONE);
            mEventRecyclerView.setVisibility(View.GONE);
        }
    }
    /**
     * Moves the carousel to the next position from the shuffled queue, without animation, and only
     * while the list is visible. The list is visible only when it has ads, so the refill loop
     * always adds at least one position.
     */
    private void onRenvidorADRandom(){
        if(mEventRecyclerView.getVisibility() == View.VISIBLE) {
            if (adCount.size() == 0) {
                for (int i = 0; mRenvidorAdInfoList.size() > i; i++) {
                    adCount.add(i);
                }
                Collections.shuffle(adCount);
            }
            if (adCount.size() > 0) {
                // Using the last index means removing an entry shifts no elements.
                int n = adCount.size() - 1;
                mEventRecyclerView.scrollToPosition(adCount.get(n));
                // n is an int, so this calls remove(int index) and drops the entry just used, not
                // the element equal to n.
                adCount.remove(n);
            }
        }
    }
    /**
     * Looks up a type 4… no, a single type 3 ad. Glide loads its ad URL into the banner, and a tap
     * opens that ad URL with its target URL through Mi3WebAcitivty. With no such ad the banner is
     * hidden, so an image loaded earlier does not stay visible.
     */
    private void ADImageSetting(){
        final Mi3AdInfo adInfo = Mi3Data.get().getDatabase().findAdInfoByAdType(3);
        if(adInfo != null){
            Glide.with(this).load((adInfo.getAdUrl())).into(adImage);
            adImage.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Mi3WebAcitivty.startLink(getContext(), adInfo.getAdUrl(), adInfo.getTargetUrl(), true);
                }
            });
            adImage.setVisibility(View.VISIBLE);
        }else{
            adImage.setVisibility(View.GONE);
        }
    }
    /**
     * The cached photo is userId.jpg in the app cache directory. The view is first reset to the
     * default profile background, so a failed decode or a pending download still shows the
     * placeholder. The cached file is used unless the stored server update time is later than the
     * file's last modified time; in that case, or when no file exists, the photo is fetched from
     * the server instead.
     */
    private void myImageLoad() {
        String userId = Mi3Shared.getUserId(mActivity);
        String serverImgFile = Mi3Shared.getImageFileServer(mActivity);
        String serverLastUpdatetime = Mi3Shared.getInfoUpdateDate(mActivity);
        File fImg = new File(mActivity.getApplicationContext().getCacheDir(), userId + ".jpg");
        mImageUserPhoto.setImageBitmap(null);
        mImageUserPhoto.setBackgroundResource(R.drawable.profile_default);
        if (fImg.exists()) { // 이미지 파일이 존재한다면 서버의 업데이트 일시 비교해서 다운로드
            Date date = new Date(fImg.lastModified());
            try {
                SimpleDateFormat sdfLocal = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.KOREA);
                String time = sdfLocal.format(date);

                long serverLastUpdate = 0;
                // A null or empty stored update time leaves serverLastUpdate at 0, which is never
                // later than the file time, so the cached file is decoded.
                if (serverLastUpdatetime != null && !serverLastUpdatetime.equalsIgnoreCase("")) {
                    // The stored server time includes an AM/PM marker ("a"), so it is parsed with
                    // this pattern rather than the 24-hour-free pattern above it.
                    serverLastUpdate = Mi3Time.strToDate(serverLastUpdatetime, "yyyy-MM-dd a hh:mm:ss").getTime();
                }

                long LocalLastUpdate = date.getTime();
                // 서버의 업데이트된 일시가 로컬의 수정일자보다 최신이면
                if (serverLastUpdate > LocalLastUpdate) {
                    imageLoader(userId, serverImgFile);
                } else {
                    FileInputStream isImg = null;
                    try {
                        isImg = new FileInputStream(fImg.getPath());
                        Bitmap bm = BitmapFactory.decodeStream(isImg);
                        if (bm != null) {
                            // The placeholder background is removed only after a bitmap decodes,
                            // so a corrupt file keeps the default image.
                            mImageUserPhoto.setBackgroundResource(0);
                            // The bitmap is scaled with 250 as the size argument before the circle
                            // is clipped, so the clipping works on a bitmap of bounded size.
                            bm = Mi3Image.resizeBitmapImage(bm, 250);
                            bm = Mi3Image.getBitmapClippedCircle(bm);
                            mImageUserPhoto.setImageBitmap(bm);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            isImg.close();
                        } catch (Exception e) {
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else { // 이미지 파일이 존재하지 않으면 네트워크에서 다운로드
            imageLoader(userId, serverImgFile);
        }
    }
    private void imageLoader(String userId, String serverImgFile) {
        // No download starts without a server file name, so the placeholder set by myImageLoad
        // remains.
        if (serverImgFile != null && !serverImgFile.equalsIgnoreCase("")) {
            // The loader is given the target ImageView, the user id, the server file name, the jpg
            // extension and the USR server directory.
            Mi3ImageLoader mil = new Mi3ImageLoader(mActivity, mImageUserPhoto);
            mil.fromServerAsync(userId, serverImgFile, Mi3ImageLoader.FileExtension.jpg, Mi3ImageLoader.ServerDirectory.USR, new PostJob() {
                @Override
                public void onDo(String id, Bitmap bm) {
                    synchronized (this) {
                    }
                }
            });
        }
    }
    /**
     * FAQ 브라우져 실행
     */
    private void gotoCustomerFaq() {
        // SINGLE_TOP keeps repeated FAQ taps from stacking duplicate FAQ screens.
        Intent intent = new Intent(mActivity, ActivityConfigFaq.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
    @Override
    public void AppResume() {
    }
    @Override
    public void locationURL(String data) {
    }
    @Override
    public void EmptyURL(String data) {
    }
    @Override
    public void goToJavascript(String data) {

    }
    @Override
    public void ktblocation(String data) {

    }
    @Override
    public void javaScriptonBack() {

    }
    @Override
    public void NetworkError() {

    }
    @Override
    public void NetworkSucces() {

    }
    @Override
    public void activityResume() {

    }
    @Override
    public void onWithdraw() {

    }
    @Override
    public void onBuddyGroupRecv(Mi3CnsClient client) {
    }
    @Override
    public void onFragUserInfoModifyComplete(Mi3CnsClient client) {
    }
    @Override
    public void onFragLoginComplete(Mi3CnsClient client) {
    }
    @Override
    public void onFragBuddyRecvComplete(Mi3CnsClient client) {
    }
    @Override
    public void onFragBuddyUpdate(Mi3CnsClient client) {
    }
    @Override
    public int onFragGroupSync() {
        return 0;
    }

    @Override
    public void onFragUserInfo(ArrayList<String> userInfoList) {
    }
    @Override
    public void onFragAdRecvComplete() {
        // The callback can arrive after the fragment has detached; with no activity there is no UI
        // thread to post to, so it returns.
        Activity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // The order matters: onRenvidorADCreate sets the list's visibility and adapter,
                // which onRenvidorADRandom then checks and scrolls.
                ADImageSetting();
                onRenvidorADCreate();
                onRenvidorADRandom();
            }
        });
    }
    @Override
    public void onFragRoomUserEnter(String roomId, String userId) {
    }
    @Override
    public void onFragRoomUserExit(String roomId, String userId) {
    }
    @Override
    public void onFragRoomMultiSelfOut(String roomId) {
    }
    @Override
    public void onFragRoomUserInfo(String roomId, String userinfoList) {
    }
    @Override
    public void onFragMsgProgress(Mi3CnsClient client, String msgId, int type, int size, int progress) {
    }
    @Override
    public void onFragMsgRecv(Mi3CnsClient client, Mi3Msg msgInfo) {
    }
    @Override
    public void onFragMsgRead(String roomId, String msgId) {
    }
    @Override
    public void onFragSendMsgConfirm(String msgId) {
    }
    @Override
    public void onFragRecvMsgConfirm(String msgId) {
    }
    // VS업데이트 새로운 버전이 있는지 -> 있으면 점띄우기-------------------------------------------
    private void getVerSionVisible(){
        // checkVersion yields only 0 or 1, so the badge, when shown, reads "1"; it is hidden first
        // so a later check that finds no update clears it.
        int newVerison = 0;
        newVerison += checkVersion();
        mTextNewVersion.setVisibility(View.GONE);
        if(newVerison > 0) {
            mTextNewVersion.setText(String.format("%d", newVerison));
            mTextNewVersion.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Returns 1 when the stored server version string is non-empty and any of the three comparison
     * branches with the installed version holds, and 0 otherwise.
     */
    private int checkVersion() {
        int ret = 0;
        String updatedVersionName = Mi3Shared.getServerVersion(mActivity.getApplicationContext()); // 네트워크로 받아온 server의 최신버전 가져오기
        if (updatedVersionName != null && !updatedVersionName.equalsIgnoreCase("")) {
            Mi3Version updatedVersion = new Mi3Version().parse(updatedVersionName);
            Mi3Version curVersion = new Mi3Version().parse(Mi3Version.getVersion());
            try {
                // The installed package's versionName replaces the value from
                // Mi3Version.getVersion; if the lookup throws, that earlier parse is kept.
                PackageInfo i = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
                curVersion = new Mi3Version().parse(i.versionName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (updatedVersion.isGreate(curVersion)) {
                ret = 1;
            } else if (updatedVersion.equlseGreate(curVersion) && updatedVersion.equlseMajor(curVersion) && updatedVersion.isMinor(curVersion)) { // minor version
                ret = 1;
            } else if (updatedVersion.equlseGreate(curVersion) && updatedVersion.equlseMajor(curVersion) && updatedVersion.isMajor(curVersion)) {
                ret = 1;
            }
        }
        return ret;
    }
    @Override
    public void onFragSearchUserResult(ArrayList<Mi3BuddyMember> buddyInfoList) {
    }
    @Override
    public void onScreenRotate(Configuration newConfig) {
    }
    @Override
    public Mi3FragmentListner getMi3FragmentListener() {
        return this;
    }

    /**
     * Draws a grey line for every item in a strip below the carousel and overlays the current page
     * in black. During a swipe the black line slides from the current segment into the next one.
     */
    private class LinePagerIndicatorDecoration extends RecyclerView.ItemDecoration {
        private int colorActive = 0xFF000000;
        private int colorInactive = 0xFF888888;
        /**
         * Screen density converts dp to pixels. At density 2 the strip is 32 px high, each line is
         * 32 px long with an 8 px gap, and strokes are 4 px wide.
         */
        private final float DP = Resources.getSystem().getDisplayMetrics().density;
        private final int mIndicatorHeight = (int) (16 * DP);

        /**
         * Indicator stroke width.
         */
        private final float mIndicatorStrokeWidth = 2 * DP;

        /**
         * Indicator width.
         */
        private final float mIndicatorItemLength = 16 * DP;
        /**
         * Padding between indicators.
         */
        private final float mIndicatorItemPadding = 4 * DP;

        /**
         * Some more natural animation interpolation
         */
        private final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();

        /**
         * One Paint serves both passes; each draw method sets its own color before drawing.
         */
        private final Paint mPaint = new Paint();

        public LinePagerIndicatorDecoration() {
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStrokeWidth(mIndicatorStrokeWidth);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setAntiAlias(true);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);

            // The decoration assumes an adapter is attached, which holds once onRenvidorADCreate
            // has set one.
            final int itemCount = parent.getAdapter().getItemCount();

            // center horizontally, calculate width and subtract half from center
            final float totalLength = mIndicatorItemLength * itemCount;
            // n lines have n-1 gaps. At density 2 with 3 items, the width is 96 + 16 = 112 px, so
            // on a 1080 px wide list the lines start at (1080-112)/2 = 484.
            final float paddingBetweenItems = Math.max(0, itemCount - 1) * mIndicatorItemPadding;
            final float indicatorTotalWidth = totalLength + paddingBetweenItems;
            final float indicatorStartX = (parent.getWidth() - indicatorTotalWidth) / 2F;

            // center vertically in the allotted space
            final float indicatorPosY = parent.getHeight() - mIndicatorHeight / 2F;

            drawInactiveIndicators(c, indicatorStartX, indicatorPosY, itemCount);

            // find active page (which should be highlighted)
            final LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            // With paging snap, the first visible item is the current page. While swiping left it
            // is the page being left.
            int activePosition = layoutManager.findFirstVisibleItemPosition();
            if (activePosition == RecyclerView.NO_POSITION) {
                return;
            }

            // find offset of active page (if the user is scrolling)
            final View activeChild = layoutManager.findViewByPosition(activePosition);
            int left = activeChild.getLeft();
            int width = activeChild.getWidth();

            // on swipe the active item will be positioned from [-width, 0]
            // interpolate offset for smooth animation
            float progress = mInterpolator.getInterpolation(left * -1 / (float) width);

            drawHighlights(c, indicatorStartX, indicatorPosY, activePosition, progress, itemCount);
        }

        private void drawInactiveIndicators(Canvas c, float indicatorStartX, float indicatorPosY, int itemCount) {
            mPaint.setColor(colorInactive);

            // width of item indicator including padding
            final float itemWidth = mIndicatorItemLength + mIndicatorItemPadding;

            float start = indicatorStartX;
            for (int i = 0; i < itemCount; i++) {
                // draw the line for every item
                c.drawLine(start, indicatorPosY, start + mIndicatorItemLength, indicatorPosY, mPaint);
                start += itemWidth;
            }
        }

        private void drawHighlights(Canvas c, float indicatorStartX, float indicatorPosY,
                                    int highlightPosition, float progress, int itemCount) {
            mPaint.setColor(colorActive);

            // width of item indicator including padding
            final float itemWidth = mIndicatorItemLength + mIndicatorItemPadding;

            // At rest the whole current segment is black. Mid-swipe the black part of the current
            // segment shrinks from its left by partialLength, and a matching black length grows at
            // the start of the next segment. At progress 0.5 each has half a line.
            if (progress == 0F) {
                // no swipe, draw a normal indicator
                float highlightStart = indicatorStartX + itemWidth * highlightPosition;
                c.drawLine(highlightStart, indicatorPosY,
                        highlightStart + mIndicatorItemLength, indicatorPosY, mPaint);
            } else {
                float highlightStart = indicatorStartX + itemWidth * highlightPosition;
                // calculate partial highlight
                float partialLength = mIndicatorItemLength * progress;
                // draw the cut off highlight
                c.drawLine(highlightStart + partialLength, indicatorPosY,
                        highlightStart + mIndicatorItemLength, indicatorPosY, mPaint);
                // draw the highlight overlapping to the next item as well
                if (highlightPosition < itemCount - 1) {
                    highlightStart += itemWidth;
                    c.drawLine(highlightStart, indicatorPosY,
                            highlightStart + partialLength, indicatorPosY, mPaint);
                }
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Every item gets the same bottom inset, which creates the strip that onDrawOver
            // paints into.
            outRect.bottom = mIndicatorHeight;
        }
    }
}
