/*
 * Shows one full-screen picture fetched with Picasso from a URL built from two string resources,
 * the "picid" intent extra and a ".png" suffix; if the load fails the bundled account icon is
 * shown instead, and the close button leaves the screen the same way the back key does.
 */
package com.drasato.educare;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class ImagePreviewActivity extends AppCompatActivity {

    private ImageView close_img_btn,set_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);

        close_img_btn = findViewById(R.id.close_img_btn);
        set_img = findViewById(R.id.set_img);

        try{
            // setStatusBarColor exists only from API 21 (Lollipop), so older devices keep the
            // theme's status bar color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.grey2));
            }

            Picasso.get()
                    .load( getResources().getString(R.string.FILE_DOWNLOAD)+getResources().getString(R.string.getDp)+getIntent().getStringExtra("picid")+".png")
                    .into(set_img, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(Exception e) {
                            // Picasso calls this on the main thread once the load fails, so the
                            // ImageView can be changed directly here.
                            set_img.setImageDrawable(ContextCompat.getDrawable(ImagePreviewActivity.this,R.drawable.account_icon));
                        }
                    });

            close_img_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    onBackPressed();

                }
            });
        }catch (Exception ee){
        }
    }
}
