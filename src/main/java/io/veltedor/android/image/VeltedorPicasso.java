/*
 * Keeps one shared Picasso instance that fetches through Downloader.VeltedorDownloader. init must
 * run before either load method.
 */
package io.veltedor.android.image;

import android.content.Context;
import android.net.Uri;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import io.veltedor.android.http.Downloader;
import io.veltedor.android.http.HttpHelper;
import io.veltedor.android.log.Log;

public class VeltedorPicasso {

    private static Picasso mPicasso;
    private static Log log = new Log(VeltedorPicasso.class.getSimpleName());

    private VeltedorPicasso(){}

    public static void init(Context context){
        // Only the first call builds the instance; later calls ignore their context.
        if (mPicasso == null) {
            Picasso.Builder builder = new Picasso.Builder(context);
            builder.downloader(new Downloader.VeltedorDownloader(context));
            mPicasso = builder.build();
        }
    }

    public static RequestCreator load(String url){
        return mPicasso.load(HttpHelper.getServerUrl() + url);
    }

    public static RequestCreator load(Uri uri){
        return mPicasso.load(uri);
    }


}
