/*
 * Shows a bottom popup for choosing a photo and wraps the steps around it. It launches the gallery
 * (request code 18) or the system crop screen (request code 19), decodes and shrinks the returned
 * image, turns files into shareable URIs and checks one-inch photo pixel sizes. The popup's camera
 * row is hidden, so only the album and cancel controls act. showPopWindow stores the context that
 * cropImage, onClick and judgeOneInchImg later use, and selectPicPopWindow must register a
 * listener before the album button is tapped. Results come back through the listener interfaces at
 * the bottom.
 */
package com.mivalio.manager;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.mivalio.R;
import com.mivalio.utils.CommonUtil;
import com.mivalio.utils.ImageUtils;
import com.mivalio.utils.ToastUtil;
import com.mivalio.utils.UtilOperation;
import com.mivalio.widget.MyDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 使用PopupWindow模拟MenuItem对话框选择照片
 *
 */
public class SelectPhotoManager implements View.OnClickListener {

    private LinearLayout mTakePicLin, ll_popup;
    private RelativeLayout parent;
    private Button mAlbumBtn, mCancelBtn;
    private PopupWindow pop = null;
    private View popWindowView;
    private OnSelectPicListener onSelectListener;
    private Context mContext;

    /**
     * Inflates a new popup on every call, so each showing has its own views.
     */
    public void showPopWindow(Context context, View resView) {
        this.mContext = context;
        initView();
        showPopView(resView);
    }

    public void selectPicPopWindow(OnSelectPicListener onSelectPicListener) {
        onSelectListener = onSelectPicListener;

    }

    // 初始化组件
    private void initView() {
        popWindowView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.item_popupwindows, null);
        ll_popup = (LinearLayout) popWindowView.findViewById(R.id.ll_popup);
        mTakePicLin = (LinearLayout) popWindowView.findViewById(R.id.take_picture_lin);
        parent = (RelativeLayout) popWindowView.findViewById(R.id.parent);
        mAlbumBtn = (Button) popWindowView.findViewById(R.id.item_popupwindows_Photo);
        mCancelBtn = (Button) popWindowView.findViewById(R.id.item_popupwindows_cancel);
        mTakePicLin.setVisibility(View.GONE);
        pop = new PopupWindow(mContext);
        // 将我们定制好样式的布局设置给PopuWindow
        pop.setContentView(popWindowView);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background, together with the focusable and outside-touchable settings, lets
        // a touch outside the popup dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        parent.setOnClickListener(this);
        mAlbumBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
    }

    private void showPopView(View resView) {
        // The slide-in animation runs on the inner panel rather than on the window itself.
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in);
        ll_popup.startAnimation(animation);
        // 从底部弹出
        pop.showAtLocation(resView, Gravity.BOTTOM, 0, 0);
    }

    // 从相册选择不裁剪
    public void selectAlbumPhotoNoCrop(Context context) {
        // Asks for any app offering openable JPEG content; it uses request code 18, the same as
        // selectAlbumPhoto, so the caller's result handling cannot tell the two apart by code.
        Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
        getImage.addCategory(Intent.CATEGORY_OPENABLE);
        getImage.setType("image/jpeg");
        ((Activity) context).startActivityForResult(getImage, 18);
    }

    /**
     * Loads the full-size bitmap from the chosen URI, scales it with limits 2000 and 1500, and
     * hands it with capfile and the listener to UtilOperation.saveBitmap. Any exception along the
     * way ends in onGetFail.
     */
    public void albumResultNoCrop(Uri originalUri, File capfile, Context context, final OnAlbumResultListener listener) {
        try {
            ContentResolver resolver = context.getContentResolver();
            Bitmap bm = MediaStore.Images.Media.getBitmap(resolver, originalUri);
            float w = bm.getWidth();
            float h = bm.getHeight();
            // 调整压缩尺寸
            bm = ImageUtils.compressScale(bm, 2000, 1500);
            UtilOperation.saveBitmap(bm, capfile, context, listener);
        } catch (Exception e) {
            System.out.println(e.getMessage());
            listener.onGetFail();
        }
    }

    /**
     * 照相获得bitmap
     */
    public static Bitmap revitionImageSize(Context context, Uri uri) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        InputStream in = resolver.openInputStream(uri);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions; the stream is then closed and reopened because
        // that decode consumed it.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        int i = 0;
        int REQUIRED_SIZE = 1000;
        while (true) {
            // Finds the smallest power of two that brings both sides to 1000 pixels or less. For
            // 3000x2000, i=1 gives 1500x1000, still too wide, and i=2 gives 750x500, so
            // inSampleSize becomes 4.
            if ((options.outWidth >> i <= REQUIRED_SIZE)
                    && (options.outHeight >> i <= REQUIRED_SIZE)) {
                in = resolver.openInputStream(uri);
                options.inSampleSize = (int) Math.pow(2.0, i);
                options.inJustDecodeBounds = false;
                break;
            }
            i += 1;
        }
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        return bitmap;
    }

    private BitmapFactory.Options setOption() {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inTempStorage = new byte[100 * 1024];
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inPurgeable = true;
        opts.inSampleSize = 4;
        opts.inInputShareable = true;
        return opts;
    }

    // 从相册选择
    public void selectAlbumPhoto(Context context) {
        Intent getImageFromGalleryIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ((Activity) context).startActivityForResult(getImageFromGalleryIntent, 18);
    }

    public void cropImage(Context context, Uri path, File capFile, int outPutX, int outPutY) {
        // Starts the system crop action on the source image with the requested output size,
        // writing the result to capFile through a URI from getUriForFile.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(path, "image/*");
        intent.putExtra("outputX", outPutX);
        intent.putExtra("outputY", outPutY);
        Uri imageUri = getUriForFile(mContext, capFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        List<ResolveInfo> resInfoList = mContext.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // Each activity able to handle the crop intent gets write permission on the output URI,
        // because other apps cannot write to a FileProvider content URI without a grant.
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            //授权
            mContext.grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        ((Activity) mContext).startActivityForResult(intent, 19);
    }

    /**
     * 照片路径转uri，解决Android 7.0 FileUriExposedException问题
     * @param context
     * @param file
     * @return
     */
    public static Uri getUriForFile(Context context, File file) {
        // Both arguments are checked up front, so a null fails here rather than inside the
        // provider or Uri code.
        if (context == null || file == null) {
            throw new NullPointerException();
        }
        Uri uri;
        // API 24 and above get a FileProvider content URI; older versions get a plain file URI.
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context.getApplicationContext(), "com.mivalio.boer.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    /**
     * 获取真实路径
     *
     * @param contentUri
     * @param context
     * @return
     */
    public static String getRealPathFromURI(Uri contentUri, Context context) {
        String res = UriTofilePath.getFilePathByUri(context, contentUri);
        return res;
    }


    @Override
    public void onClick(View v) {
        // Every click, whether on the background, the album button or cancel, first closes the
        // popup and stops its animation; only the album button does more.
        if (pop != null) {
            pop.dismiss();
        }
        if (ll_popup != null) {
            ll_popup.clearAnimation();
        }
        switch (v.getId()) {
            case R.id.item_popupwindows_Photo:
                // 判断SD卡是否存在
                if (!CommonUtil.existSDcard()) {
                    ToastUtil.makeShortText(mContext, mContext.getString(R.string.sdcard_error));
                    return;
                } else {
                    onSelectListener.onSelectPhoto();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 判断一寸照尺寸是否合适
     *
     * @param bmp
     */
    public void judgeOneInchImg(Bitmap bmp, InchJudgeListener listener) {
        int pixel_width = bmp.getWidth();
        int pixel_height = bmp.getHeight();
        // Accepts 400 to 2000 pixels wide and 300 to 1500 high, bounds included; for example,
        // 350x500 fails on width. A failing image only shows a dialog whose callback does nothing,
        // so the listener is not called.
        if (pixel_width < 400 || pixel_height < 300 || pixel_width > 2000 || pixel_height > 1500) {
            MyDialog.confirmCommonDialog(mContext, mContext.getString(R.string.reform), mContext.getString(R.string.one_inch_pixel_error), true, new MyDialog.CommitConfiListener() {
                @Override
                public void onClik() {
                }
            });
        } else {
            listener.onRightSize();
        }
    }

    public interface OnSelectPicListener {
        void onSelectPhoto();
    }

    public interface OnAlbumResultListener {
        void onGetSuccess(Bitmap bmp,File capfile);

        void onGetFail();
    }

    public interface InchJudgeListener {
        void onRightSize();
    }

}
