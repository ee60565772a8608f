/*
 * Backs a list with a Vector of ListViewModel rows that callers fill through addDownListView and
 * empty through clean or clear. getView draws only rows whose sort is 17 and whose id is
 * non-empty, inflating a comment-row layout for each. For any other row it returns the convertView
 * it was given. Private WeChat helpers build a WXMediaMessage carrying an image file, a remote
 * image, text or a webpage. Each helper then sends a new request, or, when
 * pubapplication.weixin_bundle is set, answers a pending request and calls the application's exit.
 * Two bitmap helpers do bounded decoding and conversion to JPEG bytes for message thumbnails.
 */
package com.ixvevio.hotel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.GetMessageFromWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Vector;

public class ListMasterAdapter extends BaseAdapter {

	// 定义变量＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝
	private Vector<ListViewModel> mModels = new Vector<ListViewModel>();
	/**
	 * Created once in the constructor from the caller's context and reused for every row
	 * inflation.
	 */
	private LayoutInflater mInflater;
	private Context mContext;
	private Boolean tmp_viewListflag = true;
	private String c_adapter_cur_user; // activity传过来的基本信息
	private ArrayList<Integer> tmp_viewListtag = new ArrayList<Integer>();
	private ArrayList hs_viewList = new ArrayList(); // ViewList
	private ArrayList hs_bitmapList = new ArrayList(); // Bitmap
	private String c_pic_default_noimg = "http://m.travelsite.example/img/noimg/no_pic_300x205.png";
	private String c_pic_default_noperson = "http://m.travelsite.example/img/noimg/no_person_40x40.png";
	private View loadshowFramelayout;
	private ListView mListView;
	private GridView mGridView;
	/**
	 * Supplied by the constructor. Every send helper calls sendReq or sendResp on it.
	 */
	private IWXAPI weixin_api = null;

	// 自定义构造函数
	public ListMasterAdapter(IWXAPI weixinapi, Context context,
			ListView listView, GridView gridView, View flayout, String tmp_user) {
		// Cache the LayoutInflate to avoid asking for a new one each time.
		mInflater = LayoutInflater.from(context);
		mContext = context;
		loadshowFramelayout = flayout;
		mListView = listView;
		mGridView = gridView;
		c_adapter_cur_user = tmp_user;
		weixin_api = weixinapi;
	}

	// 插入数据的方法
	public void addDownListView(int c_sort, String c_id, String c_userno,
			String c_linkid, String c_title, String tmp_filename,
			String tmp_date) {
		// Create the model and populate it with the data
		ListViewModel model = new ListViewModel();
		// 取得定义对象属性
		model.list_model_sort = c_sort;
		// The arguments map by position: c_userno goes to list_model_user, which getView shows as
		// the user name. tmp_filename goes to list_model_username. The row tag starts at 0.
		model.list_model_id = c_id;
		model.list_model_user = c_userno;
		model.list_model_link = c_linkid;
		model.list_model_title = c_title;
		model.list_model_username = tmp_filename;
		model.list_model_date = tmp_date;
		model.list_model_tag = 0;
		// 加入对象
		mModels.add(model);
	}

	// 清空数据的方法==================================
	public void clean() {
		// Neither clean nor clear calls notifyDataSetChanged, so the caller must do that before
		// the list redraws.
		mModels.clear();
	}

	public void clear(int position) {
		// Removing by index shifts later rows down by one. An index outside the Vector makes it
		// throw.
		mModels.remove(position);
	}

	@Override
	public int getCount() {
		return mModels.size();
	}

	@Override
	public Object getItem(int pos) {
		// A position at or past the end gives null instead of throwing. A negative position still
		// reaches Vector.get, which throws.
		return pos >= getCount() ? null : mModels.get(pos);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids change for later rows after clear(position).
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call for qualifying rows, and convertView is never
		// reused. The row position is stored as the view's tag.
		ListViewModel model = mModels.get(position);
		switch (model.list_model_sort) {
		case 17:
			// A sort-17 row with an empty id skips inflation, and the method returns the
			// convertView argument unchanged.
			if (model.list_model_id.length() != 0) {
				convertView = mInflater.inflate(R.layout.xcpinglunlistview,
						null);

				convertView.setTag(position);

				// 评论列表
				ImageView vuserlogo = (ImageView) convertView
						.findViewById(R.id.img_xcpllistview_userlogo);
				TextView vusername = (TextView) convertView
						.findViewById(R.id.txt_xcpllistview_username);
				TextView vcontext = (TextView) convertView
						.findViewById(R.id.txt_xcpllistview_context);
				TextView vdate = (TextView) convertView
						.findViewById(R.id.txt_xcpllistview_date);
				// 设置控件数据
				vusername.setText(model.list_model_user);
				// The row's title field is shown as the comment text, and a fixed drawable stands
				// in for the user's picture.
				vcontext.setText(model.list_model_title);
				vdate.setText(model.list_model_date);
				vuserlogo.setBackgroundResource(R.drawable.icon_yj);
			}
			break;
		}
		// 返回View对象
		return convertView;
	}

	// 创建一个共享方法,用于压缩图片
	private Bitmap BMPdecodeFile(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options opts = new BitmapFactory.Options();

		// 读出图片大小
		opts.inJustDecodeBounds = true;
		// The first pass only fills outWidth and outHeight without allocating pixels, and the
		// scale factor is taken from those.
		BitmapFactory.decodeFile(path, opts);

		double ratio = 1;
		if (maxWidth > 0 && maxHeight <= 0) {
			ratio = Math.ceil((double) opts.outWidth / maxWidth);
		} else if (maxHeight > 0 && maxWidth <= 0) {
			ratio = Math.ceil((double) opts.outHeight / maxHeight);
		} else if (maxWidth > 0 && maxHeight > 0) {
			// With both limits set, the larger rounded-up ratio wins. For example, a 1200x800
			// image with 300x300 limits gives a width ratio of 4 and a height ratio of 3, so
			// inSampleSize becomes 4 and the result is about 300x200. With no positive limit, the
			// ratio stays 1 and the image decodes at full size.
			double _widthRatio = Math.ceil((double) opts.outWidth / maxWidth);
			double _heightRatio = Math.ceil((double) opts.outHeight / maxHeight);
			if (_widthRatio > _heightRatio) {
				ratio = _widthRatio;
			} else {
				ratio = _heightRatio;
			}
		}
		if (ratio > 1) {
			opts.inSampleSize = (int) ratio;
		}
		opts.inJustDecodeBounds = false;
		// RGB_565 uses two bytes per pixel and drops alpha.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeFile(path, opts);
	}

	// /微信分享模块===========================================================
	/**
	 * 微信共享本地图片文件
	 * 
	 * <br>
	 * 方法说明：
	 * 
	 * <br>
	 * 输入参数：String 文件路径
	 * 
	 * <br>
	 * 返回类型：没有返回
	 * */
	private void weixintobdimgsend(String url) {
		// sdcard上要发送的图片path
		WXImageObject imgObj = new WXImageObject();
		// The image is attached by its local path. The file is also decoded in full below, only to
		// build a 150x150 thumbnail.
		imgObj.setImagePath(url);

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;

		Bitmap bmp = BitmapFactory.decodeFile(url);
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
		// The full bitmap is recycled once scaled. The thumbnail itself is recycled inside
		// list_bmpToByteArray after being compressed.
		bmp.recycle();
		msg.thumbData = list_bmpToByteArray(thumbBmp, true);

		// With no stored incoming request, a new send request goes out with scene 0. Otherwise
		// this is a reply to that request, using pubapplication's stored transaction, and the
		// application's exit is called right after.
		if (pubapplication.weixin_bundle == null) {
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("img");
			req.message = msg;
			req.scene = 0;
			weixin_api.sendReq(req);
		} else {
			GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
			resp.transaction = pubapplication.weixin_getTransaction();
			resp.message = msg;
			weixin_api.sendResp(resp);
			pubapplication.getInstance().exit();
		}
	}

	/**
	 * 微信共享图片文件
	 * 
	 * <br>
	 * 方法说明：
	 * 
	 * <br>
	 * 输入参数：
	 * 
	 * <br>
	 * 返回类型：没有返回
	 * */
	private void weixintoimgsend(String url) {
		// Any failure, such as a bad URL, a network error, or a stream that does not decode (a
		// null bitmap fails at scaling), ends in the same short toast, and nothing is sent.
		try {
			WXImageObject imgObj = new WXImageObject();
			// 要发送的图片path
			imgObj.imageUrl = url;

			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;

			// 获取要分享图片的资源并转换成Bitmap
			Bitmap bmp = BitmapFactory.decodeStream(new URL(url).openStream());
			// The remote image was fetched from the URL on the calling thread to make this
			// thumbnail. The message itself refers to the image by imageUrl.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
			bmp.recycle();
			msg.thumbData = list_bmpToByteArray(thumbBmp, true);

			if (pubapplication.weixin_bundle == null) {
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("img");
				req.message = msg;
				req.scene = 0;
				weixin_api.sendReq(req);
			} else {
				GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
				resp.transaction = pubapplication.weixin_getTransaction();
				resp.message = msg;
				weixin_api.sendResp(resp);
				// 调用pubapplication退出方法
				pubapplication.getInstance().exit();
			}

		} catch (Exception e) {
			Toast.makeText(mContext.getApplicationContext(), "微信发送异常！",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 微信共享文本文件
	 * 
	 * <br>
	 * 方法说明：
	 * 
	 * <br>
	 * 输入参数：java.lang.String 文本标题 java.lang.String 文本内容
	 * 
	 * <br>
	 * 返回类型：没有返回
	 * */
	private void weixintotxtsend(String tmp_title, String tmp_desc) {
		// 初始化一个 WXTextObject 对象
		WXTextObject textObj = new WXTextObject();
		// The title becomes the message text and the description is set separately. The request
		// and reply branch below matches the image helpers.
		textObj.text = tmp_title;

		// 用 WXTextObject 对象初始化一个 WXMediaMessage 对象
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		// 发送文本类型的消息时，title字段不起作用
		msg.description = tmp_desc;

		if (pubapplication.weixin_bundle == null) {
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("text");
			req.message = msg;
			req.scene = 0;
			weixin_api.sendReq(req);
		} else {
			GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
			resp.transaction = pubapplication.weixin_getTransaction();
			resp.message = msg;
			weixin_api.sendResp(resp);
			// 调用pubapplication退出方法
			pubapplication.getInstance().exit();
		}
	}

	/**
	 * 微信共享网页文件
	 * 
	 * <br>
	 * 方法说明：
	 * 
	 * <br>
	 * 输入参数：java.lang.String 网页标题 java.lang.String 网页内容 java.lang.String
	 * 网页图标链接 java.lang.String 网页连接
	 * 
	 * <br>
	 * 返回类型：没有返回
	 * */
	private void weixintowebsend(String tmp_title, String tmp_desc,
			String tmp_pic, String tmp_url) {
		try {
			// 初始化一个WXWebpageObject对象
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = tmp_url;

			// 用WXWebpageObject对象初始化一个WXMediaMessage对象
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = tmp_title;
			msg.description = tmp_desc;

			Bitmap thumb;
			// A non-empty picture URL is downloaded and scaled to 150x150. An empty one uses the
			// unscaled app icon as the thumbnail.
			if (tmp_pic.length() != 0) {
				// 如果需要在微信上分享图片
				thumb = BitmapFactory.decodeStream(new URL(tmp_pic)
						.openStream());
				thumb = Bitmap.createScaledBitmap(thumb, 150, 150, true);
			} else {
				// 如果仅仅分享文字，加入app图标
				thumb = BitmapFactory.decodeResource(mContext.getResources(),
						R.drawable.icon);
			}

			msg.thumbData = list_bmpToByteArray(thumb, true);

			if (pubapplication.weixin_bundle == null) {
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// transaction字段用于唯一标识一个请求
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				req.scene = 0;
				// 调用api接口发送数据到微信
				weixin_api.sendReq(req);
			} else {
				GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
				resp.transaction = pubapplication.weixin_getTransaction();
				resp.message = msg;
				weixin_api.sendResp(resp);
				// 调用pubapplication退出方法
				pubapplication.getInstance().exit();
			}
		} catch (Exception e) {
			Toast.makeText(mContext.getApplicationContext(), "微信发送异常！",
					Toast.LENGTH_SHORT).show();
		}
	}

	private String buildTransaction(final String type) {
		// The id is the type followed by the current time in milliseconds, so two calls in the
		// same millisecond with the same type give equal ids. A null type gives only the digits.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Bitmap转换为JPEG字节数组
	 * 
	 * <br>
	 * 方法说明：
	 * 
	 * <br>
	 * 输入参数：Bitmap 图片 boolean 是否回收图片
	 * 
	 * <br>
	 * 返回类型：byte[]
	 * */
	private byte[] list_bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// The bitmap is compressed at full JPEG quality. When needRecycle is true it is recycled
		// afterwards, so the caller must not use it again.
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			// Closing a ByteArrayOutputStream has no effect, and any exception from it is only
			// printed. The bytes were already copied out above.
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
