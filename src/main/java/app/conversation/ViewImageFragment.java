/*
 * Shows one remote image full screen with pinch zoom and offers a download of it from the options
 * menu. The file URL, name and MIME type come from the host activity's intent; the URL is relative
 * and is prefixed with the HTTP client's base URL before loading. The same three values build the
 * file record handed to the download dialog.
 */
package app.conversation;

import io.veltedor.android.R;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.MenuProvider;

import app.dialog.DownloaderDialog;
import app.download.HttpClient;
import app.files.ConversationUtils;

import com.facebook.drawee.drawable.ProgressBarDrawable;


import io.veltedor.android.dao.FileRecord;
import io.veltedor.android.image.zoomable.DraweeTapListener;
import io.veltedor.android.image.zoomable.ZoomableDraweeView;


public final class ViewImageFragment extends BaseFragment implements MenuProvider
{
    private ZoomableDraweeView drawee;
    private String fileUrl;
    private String fileName;
    private String fileType;

    @Override
    public void onCreateMenu(Menu menu, MenuInflater menuInflater)
    {
        menuInflater.inflate(R.menu.view_image, menu);
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent)
    {
        // Results of request 5 that carry data are consumed here
        if(i == 5 && intent != null)
        {
            return;
        }
        super.onActivityResult(i, i2, intent);
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        View view = layoutinflater.inflate(R.layout.fragment_view_image, viewgroup, false);
        drawee = (ZoomableDraweeView)view.findViewById(R.id.drawee);
        drawee.setAllowTouchInterceptionWhileZoomed(true);
        drawee.setIsLongpressEnabled(true);
        drawee.setTapListener(new DraweeTapListener(drawee));
        // An opaque black background lies behind the image while it loads or when zoomed out.
        drawee.setBackgroundColor(Color.argb(255, 0, 0, 0));
        drawee.getHierarchy().setProgressBarImage(new ProgressBarDrawable());
        fileUrl = requireActivity().getIntent().getStringExtra("veltedor.ViewImage.FILE_URL");
        fileName = requireActivity().getIntent().getStringExtra("veltedor.ViewImage.FILE_NAME");
        fileType = requireActivity().getIntent().getStringExtra("veltedor.ViewImage.FILE_TYPE");
        // The fragment registers itself as the activity's menu provider, which supplies the
        // download menu and routes item clicks back here.
        requireActivity().addMenuProvider(this);
        com.facebook.drawee.interfaces.DraweeController controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setUri(HttpClient.getBaseUrl() + fileUrl).build();
        drawee.setController(controller);
        // Zoom is limited to five times the fitted size.
        drawee.getZoomableController().setMaxScaleFactor(5F);
        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Clearing the controller lets the image pipeline release the image once the view is gone.
        drawee.setController(null);
    }

    /**
     * The item is not checked, so any item from this provider opens the download dialog. The
     * record reuses the image URL as its preview thumbnail, and the call always reports the click
     * as handled.
     */
    @Override
    public boolean onMenuItemSelected(MenuItem menuitem)
    {
        DownloaderDialog downloaderdialog = new DownloaderDialog();
        FileRecord filerecord = new FileRecord();
        filerecord.setFileName(fileName);
        filerecord.setMimeType(fileType);
        filerecord.setPreviewThumb(fileUrl);
        downloaderdialog.setFileAndUri(filerecord, null);
        ConversationUtils.showDialog(downloaderdialog, getParentFragmentManager(), "downloaderDialog");
        return true;
    }
}
