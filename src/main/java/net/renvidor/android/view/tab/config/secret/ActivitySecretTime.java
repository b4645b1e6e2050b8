/*
 * Lets the user pick how long a secret value is kept, stored in seconds through Mi3Shared, either
 * from seven fixed presets or a custom number typed into a dialog. onCreate binds the views, then
 * CheckImage reads the stored value and marks the matching preset row, or shows the custom value
 * as text on the eighth row. Every path that stores a new value (a preset row click or the
 * dialog's confirm button) calls CheckImage afterwards, so the checkmarks always mirror the stored
 * value. The stored value is the only state shared between these paths.
 */
package net.renvidor.android.view.tab.config.secret;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3ColorDialog;
import net.renvidor.android.util.Mi3Dialog;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.view.Mi3FontActivity;

public class ActivitySecretTime extends Mi3FontActivity {
    @BindView(R.id.activity_secret_back)
    RelativeLayout mSecretBack;
    @BindView(R.id.activity_secret_time_1)
    RelativeLayout mSecretTime1;
    @BindView(R.id.activity_secret_time_2)
    RelativeLayout mSecretTime2;
    @BindView(R.id.activity_secret_time_3)
    RelativeLayout mSecretTime3;
    @BindView(R.id.activity_secret_time_4)
    RelativeLayout mSecretTime4;
    @BindView(R.id.activity_secret_time_5)
    RelativeLayout mSecretTime5;
    @BindView(R.id.activity_secret_time_6)
    RelativeLayout mSecretTime6;
    @BindView(R.id.activity_secret_time_7)
    RelativeLayout mSecretTime7;
    @BindView(R.id.activity_secret_time_8)
    RelativeLayout mSecretTime8;

    @BindView(R.id.activity_secret_time_1_image)
    ImageView mSecretTimeImage1;
    @BindView(R.id.activity_secret_time_2_image)
    ImageView mSecretTimeImage2;
    @BindView(R.id.activity_secret_time_3_image)
    ImageView mSecretTimeImage3;
    @BindView(R.id.activity_secret_time_4_image)
    ImageView mSecretTimeImage4;
    @BindView(R.id.activity_secret_time_5_image)
    ImageView mSecretTimeImage5;
    @BindView(R.id.activity_secret_time_6_image)
    ImageView mSecretTimeImage6;
    @BindView(R.id.activity_secret_time_7_image)
    ImageView mSecretTimeImage7;

    @BindView(R.id.activity_secret_time_8_text)
    TextView mSecretTimeText8;

    /**
     * Preset durations in seconds for rows 1 to 7. Each is final with a constant initializer,
     * which makes it a compile-time constant and lets CheckImage use it as a case label; removing
     * final or computing the value would break that switch.
     */
    private final int TIME_1 = 10;
    private final int TIME_2 = 30;
    private final int TIME_3 = 60;
    private final int TIME_4 = 180;
    private final int TIME_5 = 300;
    private final int TIME_6 = 600;
    private final int TIME_7 = 900;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_secret);

        // Fills every bound field; initLayout and initEvent both dereference those views, so this
        // call has to come first.
        ButterKnife.bind(this);

        initLayout();
        initEvent();
    }

    private void initLayout() {
        // Marks the current stored value as soon as the screen opens.
        CheckImage();

    }

    private void initEvent() {
        mSecretBack.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Mi3Log.d("eeoeoreoawerijkaewrijkaew");
                onBackPressed();
            }
        });
        // Row 8 stores nothing itself; it opens the custom-entry dialog.
        mSecretTime8.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDialogPicker();

                // Forces the soft keyboard so the dialog's text field can be typed into; any
                // exception here is swallowed, and the dialog stays open either way.
                try {
                    InputMethodManager imm_hide = (InputMethodManager)getSystemService( INPUT_METHOD_SERVICE );
                    imm_hide.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
                } catch (Exception e) {
                }
            }
        });
        mSecretTime1.setOnClickListener(timeOnClick);
        mSecretTime2.setOnClickListener(timeOnClick);
        mSecretTime3.setOnClickListener(timeOnClick);
        mSecretTime4.setOnClickListener(timeOnClick);
        mSecretTime5.setOnClickListener(timeOnClick);
        mSecretTime6.setOnClickListener(timeOnClick);
        mSecretTime7.setOnClickListener(timeOnClick);
    }

    /**
     * Shared by rows 1 to 7 and dispatched on the clicked view's id. The toasts for rows 3 to 7
     * spell the duration in minutes as fixed text instead of using the constant, so changing one
     * of those TIME_ values also means editing its toast.
     */
    private View.OnClickListener timeOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.activity_secret_time_1:
                setSecretTime(TIME_1);
                Mi3Dialog.showToast(ActivitySecretTime.this, "비밀쪽지 유지시간 " + TIME_1 + "초");
                break;
            case R.id.activity_secret_time_2:
                setSecretTime(TIME_2);
                Mi3Dialog.showToast(ActivitySecretTime.this, "비밀쪽지 유지시간 " + TIME_2 + "초");
                break;
            case R.id.activity_secret_time_3:
                setSecretTime(TIME_3);
                Mi3Dialog.showToast(ActivitySecretTime.this, "비밀쪽지 유지시간 1분");
                break;
            case R.id.activity_secret_time_4:
                setSecretTime(TIME_4);
                Mi3Dialog.showToast(ActivitySecretTime.this, "비밀쪽지 유지시간 3분");
                break;
            case R.id.activity_secret_time_5:
                setSecretTime(TIME_5);
                Mi3Dialog.showToast(ActivitySecretTime.this, "비밀쪽지 유지시간 5분");
                break;
            case R.id.activity_secret_time_6:
                setSecretTime(TIME_6);
                Mi3Dialog.showToast(ActivitySecretTime.this, "비밀쪽지 유지시간 10분");
                break;
            case R.id.activity_secret_time_7:
                setSecretTime(TIME_7);
                Mi3Dialog.showToast(ActivitySecretTime.this, "비밀쪽지 유지시간 15분");
                break;
            }
            // Redraws after the write, so the newly stored preset gets the checkmark.
            CheckImage();
        }
    };

    /**
     * Builds the custom-time dialog. Confirm parses, clamps, stores and redraws; cancel only hides
     * the keyboard and leaves the stored value unchanged.
     */
    private void startDialogPicker(){
        Mi3ColorDialog dialog = new Mi3ColorDialog(this);

        dialog.setTitle("비밀쪽지 시간설정");
        LinearLayout iV  = (LinearLayout)getLayoutInflater().inflate(R.layout.dialog_secret, null);
        final EditText innerViewEdit = (EditText) iV.findViewById(R.id.dialog_secret_edit);
        // Clears the EditText's background drawable.
        innerViewEdit.setBackgroundResource(0);

        dialog.setView(iV);
        dialog.setPositiveButton("확인", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                String time = innerViewEdit.getText().toString().trim();
                int st;

                // An empty field falls back to the minimum: "" becomes "10".
                if (time.equals(""))
                    time = "10";
                st = Integer.valueOf(time);

                // Inclusive comparison: input 5 becomes 10 with the minimum toast. Input 10,
                // including the empty-field default, also shows that toast even though the value
                // is unchanged.
                if (st <= TIME_1) {
                    st = TIME_1;
                    Mi3Dialog.showToast(ActivitySecretTime.this, "최소 유지시간은 " + TIME_1 + "초입니다.");
                }

                // Writes the same store as setSecretTime.
                Mi3Shared.setSecretTime(ActivitySecretTime.this, st);

                hideKeyboard(innerViewEdit);

                CheckImage();

            }
        });
        dialog.setNegativeButton("취소", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                hideKeyboard(innerViewEdit);
            }
        });
        dialog.show();
    }

    /**
     * Resets all seven checkmarks and the row 8 label, then highlights only the entry that matches
     * the stored value.
     */
    private void CheckImage() {
        mSecretTimeImage1.setBackgroundResource(R.drawable.checkbtn_off);
        mSecretTimeImage2.setBackgroundResource(R.drawable.checkbtn_off);
        mSecretTimeImage3.setBackgroundResource(R.drawable.checkbtn_off);
        mSecretTimeImage4.setBackgroundResource(R.drawable.checkbtn_off);
        mSecretTimeImage5.setBackgroundResource(R.drawable.checkbtn_off);
        mSecretTimeImage6.setBackgroundResource(R.drawable.checkbtn_off);
        mSecretTimeImage7.setBackgroundResource(R.drawable.checkbtn_off);

        // Row 8's default label and grey colour; only the default branch below replaces them.
        mSecretTimeText8.setText("없음");
        mSecretTimeText8.setTextColor(Color.rgb(124,127,142));

        // Matches by value, not by how the value was entered: typing 60 in the dialog marks preset
        // row 3, while 45 matches no case and shows "45초" on row 8 in the point colour.
        switch(getSecretTime()) {
        case TIME_1:
            mSecretTimeImage1.setBackgroundResource(R.drawable.checkbtn_on);
            break;
        case TIME_2:
            mSecretTimeImage2.setBackgroundResource(R.drawable.checkbtn_on);
            break;
        case TIME_3:
            mSecretTimeImage3.setBackgroundResource(R.drawable.checkbtn_on);
            break;
        case TIME_4:
            mSecretTimeImage4.setBackgroundResource(R.drawable.checkbtn_on);
            break;
        case TIME_5:
            mSecretTimeImage5.setBackgroundResource(R.drawable.checkbtn_on);
            break;
        case TIME_6:
            mSecretTimeImage6.setBackgroundResource(R.drawable.checkbtn_on);
            break;
        case TIME_7:
            mSecretTimeImage7.setBackgroundResource(R.drawable.checkbtn_on);
            break;
        default:
            mSecretTimeText8.setText(getSecretTime()+"초");
            mSecretTimeText8.setTextColor(getResources().getColor(R.color.mi3PointColor));
            break;
        }
    }

    /**
     * Thin wrappers so every read and write goes to the same Mi3Shared entry.
     */
    private void setSecretTime(int time) {
        Mi3Shared.setSecretTime(this, time);
    }

    private int getSecretTime() {
        return Mi3Shared.getSecretTime(this);
    }
}
