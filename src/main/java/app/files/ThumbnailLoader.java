/*
 * Shows a thumbnail in a Fresco view over a rounded placeholder drawable built from a colour mask
 * and a tag. loadFromJson takes the path under "size_100", joins it to the base URL, and hands the
 * URI to loadImage, which installs the placeholder and then sets the URI.
 */
package app.files;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import decor.RoundedDrawable;
import app.download.HttpClient;
import io.veltedor.android.R;

import io.veltedor.android.VeltedorApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class ThumbnailLoader {

    private VeltedorApplication app;
    private float cornerRadius;

    public ThumbnailLoader(VeltedorApplication app) {
        this.app = app;
        cornerRadius = app.getResources().getDimension(R.dimen.thumbnailCornerRadius);
    }

    public void loadImage(SimpleDraweeView view, String colorMask, Uri uri, String viewTag) {
        applyHierarchy(view, colorMask, viewTag);
        view.setImageURI(uri);
    }

    public void loadFromJson(SimpleDraweeView view, String colorMask, String json, String viewTag) {
        JSONObject obj;
        Uri uri = null;
        try {
            if (!TextUtils.isEmpty(json)) {
                obj = new JSONObject(json);
                // Empty JSON, a missing or null "size_100" entry, or a parse failure all leave uri
                // null, so only the placeholder shows.
                if (!obj.isNull("size_100")) {
                    String path = obj.getString("size_100");
                    uri = Uri.parse(HttpClient.getBaseUrl() + path);
                }
            }
        } catch (JSONException e) {
        }

        loadImage(view, colorMask, uri, viewTag);
    }

    public void applyHierarchy(SimpleDraweeView view, String colorMask, String viewTag) {
        // The placeholder is rebuilt only when the view's tag differs from viewTag, so a view
        // bound again with the same tag keeps its drawable, even if colorMask or the corner radius
        // changed.
        if (view.getTag() == null ||
                !view.getTag().equals(viewTag)) {

            RoundedDrawable drawable =
                    new RoundedDrawable(app,
                            colorMask,
                            viewTag,
                            cornerRadius);

            com.facebook.drawee.generic.GenericDraweeHierarchy hierarchy = view.getHierarchy();
            if (hierarchy == null) {

                view.setHierarchy(new com.facebook.drawee.generic.GenericDraweeHierarchyBuilder(app.getResources())
                        .setFadeDuration(100)
                        .setPlaceholderImage(drawable).build());

            } else {
                hierarchy.setPlaceholderImage(drawable);
            }
            view.setTag(viewTag);
        }
    }

    public ThumbnailLoader setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }
}
