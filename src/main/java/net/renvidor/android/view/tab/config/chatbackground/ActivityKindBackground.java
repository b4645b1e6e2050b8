/*
 * Top screen for picking the chat background kind: a preview list drawn over the current
 * background and three rows that open the color grid, the pattern grid or the album. Each picker
 * stores its own choice, so onActivityResult mostly just redraws the preview from the stored
 * setting through setPreViewImage. Only the album result (request 1500) is processed here: the
 * chosen image is resized to 70% of the screen, stored through Mi3Image and set as the window
 * background. onStart refreshes the preview adapter each time this screen returns.
 */
package net.renvidor.android.view.tab.config.chatbackground;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.File;

import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.Data.vo.Mi3ChatBackground;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3Image;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.view.Mi3FontActivity;
import net.renvidor.android.view.msgchat.SupportActivity.Multimedia.ActivityMsgChatAlbum;

public class ActivityKindBackground extends Mi3FontActivity {
    @BindView(R.id.activity_kind_background_preview_list)       ListView mPreviewList                   ;
    @BindView(R.id.activity_kind_background_color)              RelativeLayout mBackgroundColorLayout   ;
    @BindView(R.id.activity_kind_background_patten)             RelativeLayout mBackgroundPattenLayout  ;
    @BindView(R.id.activity_kind_background_userImage)          RelativeLayout mBackgroundUserImageLayout;

    @BindView(R.id.activity_kind_background_back)               RelativeLayout mBackLayout              ;

    /**
     * Created in initLayout during onCreate, before onStart first refreshes it.
     */
    private AdapaterPreView mAdapterPreView     ;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState)          ;
        // Must precede setContentView, because window features cannot be requested once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE) ;
        setContentView(R.layout.activity_kind_background) ;
        ButterKnife.bind(this) ;

        initData()          ;
        initLayout()        ;
        // Runs after initLayout so that the stored background drawn here is not cleared again by
        // initLayout's reset of the preview list.
        setPreViewImage()   ;
    }
    /**
     * @Desc : 초기데이터 셋팅
     * */
    private void initData() {

    }
    /**
     * @Desc : 초기 레이아웃 생성
     * */
    private void initLayout() {
        // Clears both the drawable and the color of the list so the window background behind it
        // shows through.
        mPreviewList.setBackgroundResource(0)                       ;
        mPreviewList.setBackgroundColor(Color.argb(0,0,0,0))        ;
        mAdapterPreView = new AdapaterPreView(this)                 ;
        mPreviewList.setAdapter(mAdapterPreView)                    ;

        // Resets the three rows to the same selectable background; setPreViewImage repeats this
        // after every redraw.
        mBackgroundColorLayout.setBackgroundResource(R.drawable.config_listitem_ffffff_select);
        mBackgroundPattenLayout.setBackgroundResource(R.drawable.config_listitem_ffffff_select);
        mBackgroundUserImageLayout.setBackgroundResource(R.drawable.config_listitem_ffffff_select);

        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed() ;
            }
        });

        mBackgroundColorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ActivityKindBackground.this, ActivityColorBackground.class) ;
                i.putExtra("backgroundType", "color") ;
                // Request codes 1100 and 1200 both reach the default branch of onActivityResult,
                // which only redraws the preview.
                startActivityForResult(i, 1100) ;
            }
        });
        mBackgroundPattenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ActivityKindBackground.this, ActivityColorBackground.class) ;
                i.putExtra("backgroundType", "pattern") ;
                startActivityForResult(i, 1200) ;
            }
        });
        mBackgroundUserImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ActivityKindBackground.this, ActivityMsgChatAlbum.class);
                // The album is opened with the "background" flag set, and its result arrives as
                // request 1500.
                i.putExtra("background", true) ;
                startActivityForResult(i, 1500) ;
            }
        });
    }
    /** @Desc : 호출한 액티비티 종료시 호출
     * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a picker closed with the back button without a
        // result, only redraws the preview from whatever the picker stored.
        if (resultCode != Activity.RESULT_OK) {
            setPreViewImage() ;
            return ;
        }
        switch (requestCode) {
            case 1500:
                try {
                    DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
                    // Dividing before multiplying truncates first: a 1080 by 2340 screen gives 108
                    // * 7 = 756 by 234 * 7 = 1638.
                    int width = dm.widthPixels / 10 * 7;
                    int height = dm.heightPixels / 10 * 7;
                    // The album can return the image as a Uri in data. Without one, the image is
                    // read from the file "<user id>_background.png" in the temp folder.
                    if(data != null && data.getData() != null){
                        Bitmap bitmap = Mi3Image.getResizeBitmap(this, data.getData(), width, height);
                        Mi3Image.setBackgroundImage(this, bitmap);
                        Drawable backgroundDrawable = new BitmapDrawable(bitmap);
                        getWindow().setBackgroundDrawable(backgroundDrawable);
                        mPreviewList.setBackgroundResource(0);
                        mPreviewList.setBackgroundColor(Color.argb(0, 0, 0, 0));
                    } else {
                        String filename = String.format("%s_background.png", Mi3Shared.getUserId(ActivityKindBackground.this));
                        File file = new File("/sdcard/renvidor/net.renvidor.android/temp/");
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        // The authority is the package name plus ".fileprovider". getUriForFile
                        // throws if the file lies outside the provider's configured paths, and the
                        // catch below handles that.
                        Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", new File("/sdcard/renvidor/net.renvidor.android/temp/", filename));
                        Bitmap bitmap = Mi3Image.getResizeBitmap(this, uri , width, height);
                        Mi3Image.setBackgroundImage(this, bitmap);
                        Drawable backgroundDrawable = new BitmapDrawable(bitmap);
                        getWindow().setBackgroundDrawable(backgroundDrawable);
                        mPreviewList.setBackgroundResource(0);
                        mPreviewList.setBackgroundColor(Color.argb(0, 0, 0, 0));
                        // The file branch redraws the preview, then removes the whole app folder
                        // on external storage, temp file included.
                        setPreViewImage() ;
                        DeleteDir("/sdcard/renvidor/net.renvidor.android/") ;

                    }
                } catch (Exception e) {
                    // Any failure while loading or saving the image is printed, the preview is
                    // redrawn from the stored setting and the user is told. Steps that
                    // already ran, such as storing the image, are kept.
                    e.printStackTrace();
                    setPreViewImage() ;
                    Toast.makeText(this, "배경 이미지를 적용하지 못했습니다.", Toast.LENGTH_SHORT).show();
                }
                break;
            // Reached with RESULT_OK for the color and pattern requests and for any other code.
            default :
                setPreViewImage() ;
                mAdapterPreView.notifyDataSetChanged() ;
                break;
        }
    }

    /**
     * Deletes depth first: children go before their folder because File.delete does not remove a
     * non-empty directory. path must name an existing directory, since listFiles returns null for
     * anything else. The result of each delete is ignored.
     */
    void DeleteDir(String path) {
        File file = new File(path);
        File[] childFileList = file.listFiles();
        for (File childFile : childFileList) {
            if (childFile.isDirectory()) {
                DeleteDir(childFile.getAbsolutePath()); // 하위 디렉토리 루프
            } else {
                childFile.delete(); // 하위 파일삭제
            }
        }
        file.delete(); // root 삭제
    }

    @Override
    public void onStart() {
        super.onStart() ;
        // Refreshes the preview rows each time the screen becomes visible again.
        mAdapterPreView.notifyDataSetChanged() ;
    }
    /**
     * @Desc : 프리뷰 set이미지
     * */
    private void setPreViewImage() {
        // Looks up the stored entry: the stored flag picks the color or pattern list, and the
        // stored index selects within it. Any exception, such as an index past the end of a list,
        // falls back to the first entry of the full list.
        Mi3ChatBackground chatBackground = null ;
        try {
            if(Mi3Shared.getIsColorBackgroun(this)){
                int colorPosition = Mi3Shared.getChatBackgroundColor(this)                             ;
                chatBackground = (Mi3ChatBackground) Mi3ChatBackground.getColorItemList().get(colorPosition) ;
            }else {
                int patternPosition = Mi3Shared.getChatBackground(this)                                 ;
                chatBackground = (Mi3ChatBackground) Mi3ChatBackground.getPatternItemList().get(patternPosition) ;
            }
        } catch (Exception e) {
            Mi3Log.e(e.toString()) ;
            chatBackground = (Mi3ChatBackground) Mi3ChatBackground.getList().get(0)     ;
        }

        if(chatBackground != null) {
            // Kind 0 shows the entry's drawable as the window background. Kind 1 uses getResId as
            // a color on the list, and kind 2 uses it as a drawable resource. Any other value
            // leaves the preview as it is.
            int backgroundKind = chatBackground.isBackgroundKind(this) ;
            switch (backgroundKind) {
                case 0 :
                    mPreviewList.setBackgroundResource(0) ;
                    mPreviewList.setBackgroundColor(Color.argb(0,0,0,0)) ;
                    this.getWindow().setBackgroundDrawable(chatBackground.getBackgroundDrawble(this)) ;
                    break;
                case 1 :
                    mPreviewList.setBackgroundResource(0) ;
                    mPreviewList.setBackgroundColor(chatBackground.getResId()) ;
                    break;
                case 2 :
                    mPreviewList.setBackgroundColor(Color.argb(0,0,0,0)) ;
                    mPreviewList.setBackgroundResource(chatBackground.getResId()) ;
                    break;
            }
        }
        mBackgroundColorLayout.setBackgroundResource(R.drawable.config_listitem_ffffff_select);
        mBackgroundPattenLayout.setBackgroundResource(R.drawable.config_listitem_ffffff_select);
        mBackgroundUserImageLayout.setBackgroundResource(R.drawable.config_listitem_ffffff_select);
    }

}
