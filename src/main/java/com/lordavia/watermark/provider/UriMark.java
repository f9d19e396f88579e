/*
 * Holds an image watermark identified by a URI string and decodes it into a bitmap sized to the
 * watermark's target width and height. Android's Parcelable mechanism moves it between components:
 * writeToParcel and the Parcel constructor write and read the same six fields in the same order.
 * loadBitmap first checks whether a plain file source is at least as large as the screen in either
 * dimension. It then uses Picasso for small or non-file sources and BitmapLoader for the rest,
 * storing the result in the inherited bitmap field that getBitmap returns.
 */
package com.lordavia.watermark.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.lordavia.watermark.util.BitmapLoader;
import com.lordavia.watermark.util.ScreenSize;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;

/**
 * 水印格式：图片
 */
public class UriMark extends BaseWatermark implements Parcelable {
    /**
     * The string form of the image location; it feeds the cache key, both loaders and the parcel,
     * and is parsed into a Uri only inside loadBitmap.
     */
    private String uri;

    /**
     * Every constructor leaves type at 1; the copy constructor sets it again after super(mark) so
     * the copy always ends up with 1.
     */
    public UriMark() {
        this.type = 1;
    }

    public UriMark(UriMark mark) {
        super(mark);
        this.extra = mark.getExtra();
        this.type = 1;
        setUri(mark.getUri());
    }

    protected UriMark(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them; extra and the decoded
        // bitmap are not in the parcel, so a bitmap must be loaded again after unparcelling.
        this();
        name = in.readString();
        offsetX = in.readFloat();
        offsetY = in.readFloat();
        width = in.readInt();
        height = in.readInt();
        uri = in.readString();
    }

    public static final Creator<UriMark> CREATOR = new Creator<UriMark>() {
        @Override
        public UriMark createFromParcel(Parcel in) {
            return new UriMark(in);
        }

        @Override
        public UriMark[] newArray(int size) {
            return new UriMark[size];
        }
    };

    @Override
    public String getCacheKey() {
        // The key depends only on the URI string's hashCode, so two marks with the same URI share
        // one key whatever their target size.
        return "bitmap#" + uri.hashCode();
    }

    @Override
    public void loadBitmap(Context context) {
        // The screen size matters only for plain files, where it decides which loader to use.
        int screenWidth = ScreenSize.getWidth();
        int screenHeight = ScreenSize.getHeight();
        Bitmap bitmap = null;
        try {
            Uri imgUri = Uri.parse(uri);
            // Files whose path contains android_asset count as non-files here, so they skip the
            // size probe and go straight to Picasso.
            boolean isFile = imgUri.getScheme().equals(ContentResolver.SCHEME_FILE) && !uri.contains("android_asset");
            boolean usePicasso = true;
            if (isFile) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inJustDecodeBounds set, decodeStream fills outWidth and outHeight without
                // allocating pixels, so a huge image can be measured cheaply.
                options.inJustDecodeBounds = true;
                try {
                    InputStream input = context.getContentResolver().openInputStream(imgUri);
                    BitmapFactory.decodeStream(input, null, options);
                    if(input != null) {
                        input.close();
                    }
                }catch (Exception e){
                    // If the file cannot be opened or read, the Picasso path is dropped and
                    // BitmapLoader gets the URI instead.
                    usePicasso = false;
                }
                int originalWidth = options.outWidth;
                int originalHeight = options.outHeight;
                // With a 1080x1920 screen, a 4000x3000 file goes to BitmapLoader, while an 800x600
                // file stays with Picasso.
                if (originalWidth >= screenWidth || originalHeight >= screenHeight) {
                    usePicasso = false;
                }
            }

            // 本地文件无法读取或大小超过屏幕时，不使用picasso加载
            if (usePicasso) {
                // Picasso's get() blocks until the image is decoded and is not allowed on the main
                // thread. NO_CACHE keeps the result out of its memory cache, and centerInside with
                // onlyScaleDown fits the image within the target box but never enlarges it.
                bitmap = Picasso.with(context)
                        .load(uri)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .resize(getTargetWidth(), getTargetHeight())
                        .centerInside()
                        .onlyScaleDown()
                        .get();
            } else {
                bitmap = BitmapLoader.load(context, uri, getTargetWidth(), getTargetHeight());
            }
        } catch (IOException e) {
            // On an IOException from either loader, bitmap stays null, and the field is then set
            // to null.
            e.printStackTrace();
        }

        // Always replaces the previous bitmap, even when loading failed and the result is null.
        this.bitmap = bitmap;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    @Override
    public Bitmap getBitmap() {
        return this.bitmap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getUri() {
        return uri;
    }


    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order here must match the Parcel constructor field for field, or values land in the
        // wrong fields when read back.
        out.writeString(this.name);
        out.writeFloat(this.offsetX);
        out.writeFloat(this.offsetY);
        out.writeInt(this.width);
        out.writeInt(this.height);
        out.writeString(this.uri);
    }
}
