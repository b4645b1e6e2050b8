/*
 * Shows one user's photo full screen from the app cache file named after the user id. onCreate
 * binds the views, wires the back button, reads "user_id" from the intent and then loads the file.
 * The file is decoded into the image view only when it exists and opens. A PhotoViewAttacher is
 * attached to the image view in every case.
 */
package net.renvidor.android.view.profile.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.File;
import java.io.FileInputStream;

import net.renvidor.android.Control.network.client.Mi3CnsClientListener;
import net.renvidor.android.R;
import net.renvidor.android.view.Mi3FontActivity;
import net.renvidor.android.view.picture.photoview.PhotoViewAttacher;

public class ActivityProfilePhoto extends Mi3FontActivity implements Mi3CnsClientListener
{
    private String mUserId = "";

    @BindView(R.id.activity_profile_photo_image_photo) ImageView mPhoto;
    @BindView(R.id.activity_profile_photo_layout_back) RelativeLayout mBackLayout;

    @Override
    public void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        // Like any window feature request, this must come before setContentView.
        requestWindowFeature(1);
        setContentView(R.layout.activity_profile_photo);

        ButterKnife.bind(this);

        // This runs after ButterKnife.bind because it uses mBackLayout, and initData runs before
        // initView because the file name is built from mUserId.
        initLayout();

        initData();

        initView();
    }

    private void initLayout()
    {
        mBackLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                gotoBack();
            }
        });
    }

    private void initData()
    {
        mUserId = getIntent().getStringExtra("user_id");
    }

    private void initView()
    {
        // For user_id "abc" this is <cacheDir>/abc.jpg. A missing extra leaves mUserId null, and
        // string concatenation then gives "null.jpg".
        File localFile = new File(getApplicationContext().getCacheDir(), mUserId + ".jpg");
        if (localFile.exists())
        {
            FileInputStream localInputStream = null;
            try
            {
                localInputStream = new FileInputStream(localFile.getPath());
            }
            catch (Exception localException)
            {
                // An open failure is only printed. The stream stays null, so the image view keeps
                // whatever the layout gave it.
                localException.printStackTrace();
            }

            if (localInputStream != null)
            {
                // decodeStream returns null when the data cannot be decoded, and
                // setImageBitmap(null) then leaves the view empty.
                Bitmap localBitmap = BitmapFactory.decodeStream(localInputStream);
                try
                {
                    localInputStream.close();
                }
                catch (Exception localCloseException)
                {
                    localCloseException.printStackTrace();
                }
                // The existing drawable and background are cleared so that nothing from the layout
                // shows around the decoded bitmap.
                mPhoto.setScaleType(ImageView.ScaleType.FIT_CENTER);
                mPhoto.setImageDrawable(null);
                mPhoto.setBackgroundResource(0);
                mPhoto.setImageBitmap(localBitmap);
            }
        }
        // The attacher is created whether or not a bitmap was loaded, and no reference to it is
        // kept here.
        new PhotoViewAttacher(mPhoto);
    }

    private void gotoBack()
    {
        onBackPressed();
    }
}
