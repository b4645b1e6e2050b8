/*
 * Shows the stored alert switches from Mi3Shared as checkbox images and changes them through the
 * network client. A tap on the master, preview, sound or vibrate row hides that checkbox behind a
 * progress bar and calls the matching toggle method. That method builds the new set of four flags,
 * pings the server and, on success, sends the whole set in one alert-config packet; none of the
 * toggles writes Mi3Shared itself. The popup-style choice takes another path: it is only written
 * to Mi3Shared, with no server call. initView() redraws every row from Mi3Shared, both at creation
 * and again from onAlertConfig().
 */
package net.renvidor.android.view.tab.config.alert;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.renvidor.android.Control.network.Mi3Protocol;
import net.renvidor.android.Control.network.client.Mi3CnsClient;
import net.renvidor.android.Control.network.client.Mi3ResponseHandler;
import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3ColorDialog;
import net.renvidor.android.util.Mi3Dialog;
import net.renvidor.android.util.Mi3String;
import net.renvidor.android.view.Mi3FontActivity;

/**
 * Settings screen for the individual alert options. Each toggle row swaps its checkbox for a
 * spinner and sends the whole alert configuration to the server. The checkbox comes back only when
 * its setter runs, which happens through initView() or after a failed ping.
 */
public class ActivityConfigAlert extends Mi3FontActivity {

    @BindView(R.id.activity_config_alert_layout_back)
    RelativeLayout mBackLayout;

    @BindView(R.id.activity_config_alert_layout_detail)
    LinearLayout mLayoutDetail;

    @BindView(R.id.activity_config_alert_image_alert_msg_layout)
    RelativeLayout mAlertMsgLayout;

    /**
     * Checkbox of the master switch; its background resource carries the on/off state, and it is
     * swapped with mAlertMsgProgress while a change is pending.
     */
    @BindView(R.id.activity_config_alert_image_alert_msg)
    ImageView mAlertMsg;

    @BindView(R.id.activity_config_alert_image_alert_msg_progress)
    ProgressBar mAlertMsgProgress;

    @BindView(R.id.activity_config_alert_image_alert_preview_layout)
    RelativeLayout mPreviewLayout;

    @BindView(R.id.activity_config_alert_image_alert_preview)
    ImageView mPreview;

    @BindView(R.id.activity_config_alert_image_alert_preview_progress)
    ProgressBar mPreviewProgress;

    @BindView(R.id.activity_config_alert_image_alert_sound_layout)
    RelativeLayout mSoundLayout;

    @BindView(R.id.activity_config_alert_image_alert_sound_layout_line)
    ImageView mSoundLayoutLine;

    @BindView(R.id.activity_config_alert_image_alert_sound)
    ImageView mSoundImage;

    @BindView(R.id.activity_config_alert_image_alert_sound_progress)
    ProgressBar mSoundProgress;

    @BindView(R.id.activity_config_alert_image_alert_vibrate_layout)
    RelativeLayout mVibrateLayout;

    @BindView(R.id.activity_config_alert_image_alert_vibrate_layout_line)
    ImageView mVibrateLine;

    @BindView(R.id.activity_config_alert_image_alert_vibrate)
    ImageView mVibrateImage;

    @BindView(R.id.activity_config_alert_image_alert_vibrate_progress)
    ProgressBar mVibrateProgress;

    @BindView(R.id.activity_config_alert_layout_alert_popup)
    RelativeLayout mAlertPopupLayout;

    @BindView(R.id.activity_config_alert_text_alert_popup)
    TextView mAlertTextPopupText;


    /**
     * Labels for the popup setting. The stored popup value is used directly as an index, so 0
     * means the first label and 1 the second; any other stored value makes setAlertPopup() throw
     * ArrayIndexOutOfBoundsException.
     */
    public final String[] mAlertPopupText = {
            "상단 알림 + 팝업 창",
            "상단 알림"
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView adds content, so these two
        // calls cannot swap places.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_config_alert);

        // Binding must come before initLayout() and initView(), which both dereference the bound
        // views.
        ButterKnife.bind(this);
        initLayout();
        initData();
        initView();
    }


    private void initLayout() {
        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        // Master switch; its setter also shows or hides mLayoutDetail, so turning it off removes
        // that whole detail layout from the screen.
        mAlertMsgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // show progress until the server answers
                mAlertMsg.setVisibility(View.GONE);
                mAlertMsgProgress.setVisibility(View.VISIBLE);
                toggleAlertEnable();
            }
        });

        mPreviewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPreview.setVisibility(View.GONE);
                mPreviewProgress.setVisibility(View.VISIBLE);
                toggleAlertPreview();
            }
        });

        mSoundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSoundImage.setVisibility(View.GONE);
                mSoundProgress.setVisibility(View.VISIBLE);
                toggleAlertSound();
            }
        });

        mVibrateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mVibrateImage.setVisibility(View.GONE);
                mVibrateProgress.setVisibility(View.VISIBLE);
                toggleAlertVibrate();
            }
        });

        // The popup row has no spinner, because its choice is only written to Mi3Shared and waits
        // on no server reply.
        mAlertPopupLayout.setOnClickListener(new OnClickAlertPopup());


        // API level 26 is Android 8.0, where notification sound and vibration are set per
        // notification channel. On those versions the sound and vibrate rows and their divider
        // lines are hidden, while their click listeners stay attached.
        if (Build.VERSION.SDK_INT >= 26) {

            mSoundLayout.setVisibility(View.GONE);
            mVibrateLayout.setVisibility(View.GONE);
            mSoundLayoutLine.setVisibility(View.GONE);
            mVibrateLine.setVisibility(View.GONE);

        }
    }

    private void initData() {
    }

    /**
     * Applies each stored Mi3Shared value to its row. Each boolean setter also restores its
     * checkbox and hides its spinner, which is how a row still waiting on the server returns to
     * normal when this runs from onAlertConfig().
     */
    private void initView() {

        setAlertPreview(Mi3Shared.getAlertPreview(getApplicationContext()));
        setAlertSoundImage(Mi3Shared.getAlertSound(getApplicationContext()));
        setAlertVibrate(Mi3Shared.getAlertVibrate(getApplicationContext()));
        setAlertPopup(Mi3Shared.getAlertPopup(getApplicationContext()));
        setAlertEnableImage(Mi3Shared.getAlertEnable(getApplicationContext()));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Besides the checkbox image, this shows the detail layout when on and hides it when off; GONE
     * means it takes no space.
     */
    private void setAlertEnableImage(boolean isEnable) {
        if (isEnable) {
            mAlertMsg.setBackgroundResource(R.drawable.checkbtn_on);
            mLayoutDetail.setVisibility(View.VISIBLE);
        } else {
            mAlertMsg.setBackgroundResource(R.drawable.checkbtn_off);
            mLayoutDetail.setVisibility(View.GONE);
        }
        mAlertMsg.setVisibility(View.VISIBLE);
        mAlertMsgProgress.setVisibility(View.GONE);
    }

    private void setAlertPreview(boolean isEnable) {
        if (isEnable) {
            mPreview.setBackgroundResource(R.drawable.checkbtn_on);
        } else {
            mPreview.setBackgroundResource(R.drawable.checkbtn_off);
        }
        mPreview.setVisibility(View.VISIBLE);
        mPreviewProgress.setVisibility(View.GONE);
    }

    private void setAlertSoundImage(boolean isEnable) {
        if (isEnable) {
            mSoundImage.setBackgroundResource(R.drawable.checkbtn_on);
        } else {
            mSoundImage.setBackgroundResource(R.drawable.checkbtn_off);
        }
        mSoundImage.setVisibility(View.VISIBLE);
        mSoundProgress.setVisibility(View.GONE);
    }

    private void setAlertVibrate(boolean isEnable) {
        if (isEnable) {
            mVibrateImage.setBackgroundResource(R.drawable.checkbtn_on);
        } else {
            mVibrateImage.setBackgroundResource(R.drawable.checkbtn_off);
        }
        mVibrateImage.setVisibility(View.VISIBLE);
        mVibrateProgress.setVisibility(View.GONE);
    }

    /**
     * Shows the label at index nType; with nType 1 the text becomes the second entry. The
     * empty-string concatenation only produces a String from the label.
     */
    private void setAlertPopup(int nType) {
        mAlertTextPopupText.setText("" + mAlertPopupText[nType]);
    }

    // pings the server first, then sends the changed alert configuration
    private void toggleAlertEnable() {

        // All four flags are read from Mi3Shared at tap time and only the enable flag is inverted.
        // Making them final lets the anonymous handler use them later, so the packet carries the
        // values from the moment of the tap.
        final boolean lAlertEnable = !Mi3Shared.getAlertEnable(getApplicationContext());
        final boolean lAlertPreview = Mi3Shared.getAlertPreview(getApplicationContext());
        final boolean lAlertSound = Mi3Shared.getAlertSound(getApplicationContext());
        final boolean lAlertVibrate = Mi3Shared.getAlertVibrate(getApplicationContext());

        // sendAsync reports back through Mi3ResponseHandler, and the alert-config packet goes out
        // only from onSuccess. Without a ping reply, nothing is sent.
        Mi3CnsClient.get(23).sendAsync(Mi3CnsClient.buildPing(), new Mi3ResponseHandler() {
            @Override
            public void onSuccess(Mi3Protocol protocol) {
                // buildAlertConfigMod takes the flags in the order preview, vibrate, sound,
                // enable, which differs from the order of the locals above; Mi3String.booleanToStr
                // turns each one into a string. This path neither writes Mi3Shared nor restores
                // the checkbox, so the row keeps its spinner until a setter runs, for example
                // through onAlertConfig().
                Mi3CnsClient.get(24).sendPacket(
                        Mi3CnsClient.get(25).buildAlertConfigMod(
                                Mi3String.booleanToStr(lAlertPreview),
                                Mi3String.booleanToStr(lAlertVibrate),
                                Mi3String.booleanToStr(lAlertSound),
                                Mi3String.booleanToStr(lAlertEnable)
                        )
                );
            }

            @Override
            public void onFailure() {
                // runOnUiThread keeps the view work on the UI thread, whichever thread calls
                // onFailure. Mi3Shared was never written, so reading it again gives the old value:
                // the checkbox returns to its state before the tap and the spinner goes away. A
                // dialog then asks the user to check the network connection.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setAlertEnableImage(Mi3Shared.getAlertEnable(getApplicationContext()));
                        Mi3Dialog.confirm(ActivityConfigAlert.this, "네트워크 연결을 확인해 주세요.");
                    }
                });
            }
        });

    }

    /**
     * Same flow as toggleAlertEnable(), with the preview flag inverted. Example: stored
     * enable=true, preview=false, sound=true, vibrate=false gives a packet built from (true,
     * false, true, true) in preview, vibrate, sound, enable order.
     */
    private void toggleAlertPreview() {
        final boolean lAlertEnable = Mi3Shared.getAlertEnable(getApplicationContext());
        final boolean lAlertPreview = !Mi3Shared.getAlertPreview(getApplicationContext());
        final boolean lAlertSound = Mi3Shared.getAlertSound(getApplicationContext());
        final boolean lAlertVibrate = Mi3Shared.getAlertVibrate(getApplicationContext());
        
        Mi3CnsClient.get(34).sendAsync(Mi3CnsClient.buildPing(), new Mi3ResponseHandler() {
            @Override
            public void onSuccess(Mi3Protocol protocol) {
                Mi3CnsClient.get(26).sendPacket(
                        Mi3CnsClient.get(27).buildAlertConfigMod(
                                Mi3String.booleanToStr(lAlertPreview),
                                Mi3String.booleanToStr(lAlertVibrate),
                                Mi3String.booleanToStr(lAlertSound),
                                Mi3String.booleanToStr(lAlertEnable)
                        )
                );
            }

            @Override
            public void onFailure() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Redraws the preview checkbox from the unchanged stored value, undoing
                        // the spinner.
                        setAlertPreview(Mi3Shared.getAlertPreview(getApplicationContext()));
                        Mi3Dialog.confirm(ActivityConfigAlert.this, "네트워크 연결을 확인해 주세요.");
                    }
                });
            }
        });
    }

    /**
     * Same flow with the sound flag inverted. Its row is GONE on API 26 and later, so a tap can
     * reach this only below that level.
     */
    private void toggleAlertSound() {
        final boolean lAlertEnable = Mi3Shared.getAlertEnable(getApplicationContext());
        final boolean lAlertPreview = Mi3Shared.getAlertPreview(getApplicationContext());
        final boolean lAlertSound = !Mi3Shared.getAlertSound(getApplicationContext());
        final boolean lAlertVibrate = Mi3Shared.getAlertVibrate(getApplicationContext());

        Mi3CnsClient.get(28).sendAsync(Mi3CnsClient.buildPing(), new Mi3ResponseHandler() {
            @Override
            public void onSuccess(Mi3Protocol protocol) {
                Mi3CnsClient.get(29).sendPacket(
                        Mi3CnsClient.get(30).buildAlertConfigMod(
                                Mi3String.booleanToStr(lAlertPreview),
                                Mi3String.booleanToStr(lAlertVibrate),
                                Mi3String.booleanToStr(lAlertSound),
                                Mi3String.booleanToStr(lAlertEnable)
                        )
                );
            }

            @Override
            public void onFailure() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setAlertSoundImage(Mi3Shared.getAlertSound(getApplicationContext()));
                        Mi3Dialog.confirm(ActivityConfigAlert.this, "네트워크 연결을 확인해 주세요.");
                    }
                });
            }
        });
    }

    /**
     * Same flow with the vibrate flag inverted. Like sound, its row can be tapped only below API
     * 26.
     */
    private void toggleAlertVibrate() {
        final boolean lAlertEnable = Mi3Shared.getAlertEnable(getApplicationContext());
        final boolean lAlertPreview = Mi3Shared.getAlertPreview(getApplicationContext());
        final boolean lAlertSound = Mi3Shared.getAlertSound(getApplicationContext());
        final boolean lAlertVibrate = !Mi3Shared.getAlertVibrate(getApplicationContext());

        Mi3CnsClient.get(31).sendAsync(Mi3CnsClient.buildPing(), new Mi3ResponseHandler() {
            @Override
            public void onSuccess(Mi3Protocol protocol) {
                Mi3CnsClient.get(32).sendPacket(
                        Mi3CnsClient.get(33).buildAlertConfigMod(
                                Mi3String.booleanToStr(lAlertPreview),
                                Mi3String.booleanToStr(lAlertVibrate),
                                Mi3String.booleanToStr(lAlertSound),
                                Mi3String.booleanToStr(lAlertEnable)
                        )
                );
            }

            @Override
            public void onFailure() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setAlertVibrate(Mi3Shared.getAlertVibrate(getApplicationContext()));
                        Mi3Dialog.confirm(ActivityConfigAlert.this, "네트워크 연결을 확인해 주세요.");
                    }
                });
            }
        });
    }

    /**
     * Opens a single-choice dialog preselected at the stored popup index. Picking an item writes
     * its index to Mi3Shared and updates the label at once, before the confirm button is pressed.
     * That button only closes the dialog, and no server call is made.
     */
    private class OnClickAlertPopup implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            int nType = Mi3Shared.getAlertPopup(getApplicationContext());
            Mi3ColorDialog dialog = new Mi3ColorDialog(ActivityConfigAlert.this);
            dialog.setTitle("알림 표시");
            dialog.setSingleChoiceItems(mAlertPopupText, nType, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Mi3Shared.setAlertPopup(getApplicationContext(), which);
                    setAlertPopup(which);
                }
            });
            dialog.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            dialog.show();
        }
    }

    /**
     * Runs the redraw on the UI thread, whichever thread calls this. It goes through initView()
     * and so uses the Mi3Shared values rather than its four arguments. Because each setter
     * restores its checkbox, any row still showing a spinner returns to normal.
     */
    @Override
    public void onAlertConfig(boolean isEnable, boolean isPreview, boolean isSoundEnable, boolean isVibrateEnable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initView();
            }
        });
    }
}
