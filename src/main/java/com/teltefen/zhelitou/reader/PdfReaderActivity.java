/*
 * Downloads a PDF from the url extra and shows it in a PDFView. A loading dialog is shown before
 * the download starts and closed on each way out: an empty download, a render error, or the first
 * render. A failure reveals the error layout in place of the document.
 */
package com.teltefen.zhelitou.reader;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.fennovik.kingdom.CommonOperation.CommonMethod;
import com.tencent.bugly.crashreport.CrashReport;
import com.teltefen.library.util.PageHeaderUtil;
import com.teltefen.library.view.LoadingDialog;
import com.teltefen.zhelitou.R;
import com.jalvavio.util.FileDownloadManager;

/**
 * Pdf阅读界面
 *
 */
public class PdfReaderActivity extends BaseActivity
{
	private PDFView pdfView;

	private LinearLayout ll_error;
	/**
	 * Created once in onCreate. showLoading and closeLoading both check whether it is showing, so
	 * repeated calls change nothing.
	 */
	private LoadingDialog loadingDialog = null;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.pdfreader_activity);
		mContext = this;

		PageHeaderUtil.setHeadText(mContext, "");
		PageHeaderUtil.backOnClick(mContext);

		loadingDialog = new LoadingDialog(mContext, R.style.cc222_library_loading_dialog);

		ll_error = (LinearLayout)findViewById(R.id.ll_error);

		pdfView = (PDFView)findViewById(R.id.pdfView);

		String url = getIntent().getStringExtra("url");
		//根据url获取pdf文件
		showLoading();
		new FileDownloadManager(mContext).download(url, new FileDownloadManager.Callback() {

			@Override
			public void onFinished(byte[] data) {
				// Null or zero-length data ends loading here, so loadPdf only receives non-empty
				// bytes from this callback.
				if(data==null||data.length==0){
					//关闭加载框
					closeLoading();
					//显示错误
					showErrorTip();
				}else{
					loadPdf(data);
				}
			}
		});
	}

	private void showErrorTip(){
		ll_error.setVisibility(View.VISIBLE);
	}

	//开启加载框
	private void showLoading() {
		if(loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
			loadingDialog.setMsg("正在加载...");
		}
	}
	private void closeLoading() {
		if (mContext != null) {
			if(loadingDialog != null && loadingDialog.isShowing()) {
				// Any exception from dismiss is caught; the context class name is logged and the
				// failure is reported to Bugly instead of crashing the screen.
				try {
					loadingDialog.dismiss();
				} catch (Exception e) {
					CommonMethod.commonOutput("mContext=" +(mContext == null ? "" : mContext.getClass().toString()));
					CrashReport.postCatchedException(new Exception("loginDialog.dismiss()异常"));
				}
			}
		}
	}

	private void loadPdf(byte[] data){
		// Same null guard as the download callback, for callers that skip it.
		if(null==data){
			//关闭加载框
			closeLoading();
			//显示错误
			showErrorTip();
			return;
		}
		// Scrolls vertically from page 0, with each page fitted to the view width. Annotations are
		// not drawn and no document password is supplied.
		pdfView.fromBytes(data)
				.enableSwipe(true)
				.swipeHorizontal(false)
				.enableDoubletap(true)
				.defaultPage(0)
				.onDraw(null)
				.onDrawAll(null)
				.onLoad(null)
				.onPageChange(null)
				.onPageScroll(null)
				.onError(new OnErrorListener() {
					@Override
					public void onError(Throwable t) {

						showErrorTip();
						closeLoading();
					}
				})
				.onPageError(null)
				.onRender(new OnRenderListener() {
					@Override
					public void onInitiallyRendered(int nbPages) {
						// The first render closes the dialog. Only the error listener reveals the
						// error layout, since a document that fails to open never renders.
						closeLoading();
					}
				}) // called after document is rendered for the first time
				.onTap(null)
				.enableAnnotationRendering(false)
				.password(null)
				.scrollHandle(null)
				.enableAntialiasing(true) // improve rendering a little bit on low-res screens
				// spacing between pages in dp. To define spacing color, set view background
				.spacing(0)
				.pageFitPolicy(FitPolicy.WIDTH)
				.load();
	}
}
