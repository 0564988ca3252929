/*
 * Two download helpers. downloadFile fetches a URL asynchronously with OkHttp, writes the body to
 * a named file under the root file path and then opens it: images in a picture preview, anything
 * else through an external viewer. showDownloadDialog shows an update dialog that starts
 * HttpUtils.downloadFile with a progress listener, shows the percentage while bytes arrive, and
 * reveals an install button that passes a fixed APK path to AppUtil.installApk.
 */
package com.talvetra.basemodel.apublic.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.talvetra.basemodel.apublic.R;
import com.talvetra.basemodel.apublic.base.BaseApplication;
import com.talvetra.basemodel.apublic.controller.ActivityController;
import com.talvetra.basemodel.apublic.listener.ProgressListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil {
    public static void downloadFile(String url, String name, String type) {
        // A new client is built on each call, so nothing is shared between downloads.
        OkHttpClient okHttpClient = new OkHttpClient();

        final Request request = new Request.Builder()
                .url(url)
                .get()
                .build();

        final Call call = okHttpClient.newCall(request);
        // enqueue returns at once; both callbacks run later on an OkHttp background thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors and non-success responses both end in the same toast.
                ToastUtil.showToast("下载失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    InputStream inputStream = response.body().byteStream();
                    // The file name is name plus "." plus type, so type must be given without a
                    // dot.
                    File file = new File(FileUtil.getRootFilePath() + "/jinlipin/file/" + name + "." + type);
                    FileUtils.writeFile(inputStream, file.getAbsolutePath(), true);
                    ToastUtil.showLongToast("下载成功 文件地址：" + file.getAbsolutePath());

                    // Only jpg, png and gif go to the image preview; any other type is opened with
                    // the PDF MIME type.
                    if (type.equals("jpg") || type.equals("png") || type.equals("gif")) {
                        List<String> paths = new ArrayList<>();
                        paths.add(file.getAbsolutePath());
                        PictureSelectorUtil.showPicturePreview(paths, ActivityController.getCurrActivity(),0);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // NEW_TASK is needed because the start uses the application context rather
                        // than an activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            // The FileProvider authority is a fixed string, which has to match the
                            // provider declared in the manifest.
                            Uri uri = FileProvider.getUriForFile(BaseApplication.context, "com.jallerex.jinlipin.fileprovider", file);
                            intent.setDataAndType(uri, "application/pdf");
                        } else {
                            intent.setDataAndType(Uri.fromFile(file), "application/pdf");
                        }
                        try {
                            // ActivityNotFoundException means no installed app handles the intent,
                            // so a toast is shown instead of a crash.
                            BaseApplication.context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            ToastUtil.showLongToast("未安装打开pdf应用");
                        }
                    }
                } else {
                    ToastUtil.showToast("下载失败");
                }

            }
        });
    }



    public static void showDownloadDialog(String url, String updateInfo,Activity act) {
        LgUtil.e(url);
        // Callbacks keep only a weak reference, so a closed activity can be collected during a
        // long download.
        WeakReference<Activity> activityWeakReference = new WeakReference<>(act);
        // A one-element array lets the anonymous listener change the last shown percentage, since
        // captured locals must be effectively final.
        final int[] mCurrDownloadProgress = {0};
        AlertDialog downloadDialog = DialogViews.INSTANCE.showDialog(act, Gravity.CENTER,
                R.style.styleCenter, R.layout.dialog_download);
        // Not cancelable, so back presses do not close the dialog; only the close icon does.
        downloadDialog.setCancelable(false);
        ProgressBar pbDownload = downloadDialog.findViewById(R.id.pb_download);
        TextView tvPercent = downloadDialog.findViewById(R.id.tv_download_per);
        TextView tvUpdateInfo = downloadDialog.findViewById(R.id.tvUpdateInfo);
        Button btnDownload = downloadDialog.findViewById(R.id.btnDownload);
        Button btnInstall = downloadDialog.findViewById(R.id.btnInstall);
        ImageView ivClose = downloadDialog.findViewById(R.id.ivClose);
        LinearLayout itemProgressBar = downloadDialog.findViewById(R.id.itemProgressBar);

        ProgressListener progressListener = new ProgressListener() {
            @Override
            public void update(long bytesRead, long contentLength, boolean done) {
                // The multiplication is done in long before dividing, for example 512 of 2048
                // bytes gives 25.
                int progress = (int) ((bytesRead * 100) / contentLength);
                pbDownload.setProgress(progress);
                // A destroyed activity gets no more updates.
                Activity activity = activityWeakReference.get();
                // The UI is only posted to when the whole percentage changes, not on every chunk.
                if (mCurrDownloadProgress[0] != progress) {
                    mCurrDownloadProgress[0] = progress;
                    if (activity != null) activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvPercent.setText(mCurrDownloadProgress[0] + "%");
                        }
                    });
                }
                // At 100 percent the progress row is swapped for the install button on the UI
                // thread; with the activity gone nothing is shown.
                if (progress >= 100 && activity != null) {
                    //下载完成
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            btnInstall.setVisibility(View.VISIBLE);
                            itemProgressBar.setVisibility(View.GONE);
                        }
                    });
                }
            }
        };

        // An empty update text is hidden with INVISIBLE, which keeps its space in the layout.
        if (!TextUtils.isEmpty(updateInfo))
            tvUpdateInfo.setText(updateInfo);
        else tvUpdateInfo.setVisibility(View.INVISIBLE);

        btnInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The install button always opens the same fixed APK path under the root file
                // path.
                File file = new File(FileUtil.getRootFilePath() + "/download/apk/" + "jinlipin" + ".apk");
                AppUtil.installApk(activityWeakReference.get(), file);
            }
        });
        btnDownload.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The activity may already be null here if it was collected.
                HttpUtils.downloadFile(activityWeakReference.get(), url, progressListener);
                btnDownload.setVisibility(View.GONE);
                // The close icon is hidden as soon as the download starts, so the dialog cannot be
                // closed while it runs.
                ivClose.setVisibility(View.INVISIBLE);
                itemProgressBar.setVisibility(View.VISIBLE);
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadDialog.dismiss();
            }
        });
    }
}
