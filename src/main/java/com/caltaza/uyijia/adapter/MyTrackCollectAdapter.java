/*
 * Fills a grid of ProdoctItemInfo products, each with name, price, a label taken from the collect
 * field, an image and a delete icon. The last entry of data is not drawn as a product; that
 * position returns a single FooterView whose status callers can change through
 * setFooterViewStatus. Tapping delete starts DeleteTrackCollectThread, which calls the
 * DeleteTrackCollect web service off the UI thread and posts the outcome to
 * deleteTrackCollectHandler. The handler removes the item and refreshes on success, or shows a
 * failure toast.
 */
package com.caltaza.uyijia.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.image.load.ImageLoader;
import com.caltaza.uyijia.R;
import com.caltaza.uyijia.basedao.FooterView;
import com.caltaza.uyijia.basedao.Public_CallWebService;
import com.caltaza.uyijia.info.ProdoctItemInfo;

import java.util.ArrayList;
import java.util.List;

public class MyTrackCollectAdapter extends BaseAdapter {
	private ArrayList<ProdoctItemInfo> data;
	private Activity context;
	private FooterView footerView;
	private Toast toast;
	/**
	 * width is the grid width in pixels, used for the footer's width and each image's size; type
	 * is sent with every delete request.
	 */
	private int width, type;

	public MyTrackCollectAdapter(Activity context, ArrayList<ProdoctItemInfo> data, int width, int type) {
		this.data = data;
		this.width = width;
		this.context = context;
		this.type = type;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The last position always gets the footer, so a list of n entries shows n - 1 products.
		if (data.size() - 1 == position) {
			// The footer is created once and reused, with its width fixed to the grid width and
			// its height wrapping its content.
			if (footerView == null) {
				footerView = new FooterView(parent.getContext());
				AbsListView.LayoutParams pl = new AbsListView.LayoutParams(width, AbsListView.LayoutParams.WRAP_CONTENT);
				footerView.setLayoutParams(pl);
			}
			// Each time the footer is bound it is set back to status 1.
			setFooterViewStatus(1);
			return footerView;
		} else {
			// A recycled view with no holder in its tag is not cast; a new product row is inflated
			// instead.
			if (convertView == null || convertView.getTag() == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.my_track_collect_grid_item, null);
				holder.iv_track_collect_item_image = (ImageView) convertView.findViewById(R.id.iv_track_collect_item_image);
				holder.iv_track_collect_item_delete = (ImageView) convertView.findViewById(R.id.iv_track_collect_item_delete);
				holder.tv_track_collect_item_name = (TextView) convertView.findViewById(R.id.tv_track_collect_item_name);
				holder.tv_track_collect_item_price = (TextView) convertView.findViewById(R.id.tv_track_collect_item_price);
				holder.tv_track_collect_item_type = (TextView) convertView.findViewById(R.id.tv_track_collect_item_type);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_track_collect_item_name.setText(data.get(position).getProductName());
			holder.tv_track_collect_item_price.setText("￥" + data.get(position).getProductPrice());
			// Only the text before the first slash of collect is shown, in brackets: "abc/xyz"
			// becomes "(abc)", and a value with no slash is shown whole.
			holder.tv_track_collect_item_type.setText("(" + data.get(position).getCollect().split("/")[0] + ")");
			new ImageLoader(context, true).DisplayImage(data.get(position).getImage(), holder.iv_track_collect_item_image);
			ViewGroup.LayoutParams lp = holder.iv_track_collect_item_image.getLayoutParams();
			// Two columns share the width minus 2 pixels, and each image is made square: width 720
			// gives (720 - 2) / 2 = 359 for both sides.
			lp.width = (width - 2) / 2;
			lp.height = (width - 2) / 2;
			holder.iv_track_collect_item_image.setLayoutParams(lp);

			holder.iv_track_collect_item_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Cancels the last failure toast, if one was shown, before the next try.
					if (toast != null)
						toast.cancel();
					new Thread(new DeleteTrackCollectThread(position, type)).start();
				}
			});
			return convertView;
		}
	}

	/**
	 * Only swaps the list reference; the caller has to call notifyDataSetChanged for the grid to
	 * change.
	 */
	public void addItem(ArrayList<ProdoctItemInfo> data) {
		this.data = data;
	}

	/**
	 * Does nothing until the footer has been created by binding the last position.
	 */
	public void setFooterViewStatus(int status) {
		if (footerView != null) {
			footerView.setStatus(status);
		}
	}

	public class DeleteTrackCollectThread implements Runnable {
		private ProdoctItemInfo item;
		private int type;

		// The item is taken at the tap, so an earlier removal cannot shift this delete onto another
		// item.
		private DeleteTrackCollectThread(int index, int type) {
			this.item = data.get(index);
			this.type = type;
		}

		@Override
		public void run() {
			Message message = new Message();
			List<String> key = new ArrayList<String>();
			key.add("id");
			key.add("type");
			List<String> values = new ArrayList<String>();
			values.add(item.getProductId());
			values.add(String.valueOf(type));
			// arg1 is 1 for the reply "true", and the item travels in obj so the handler removes
			// that item wherever it now sits.
			message.arg1 = "true".equals(new Public_CallWebService("DeleteTrackCollect").isSucceed(key, values)) ? 1 : 0;
			message.obj = item;
			deleteTrackCollectHandler.sendMessage(message);
		}
	}

	/**
	 * Runs on the thread that created the adapter, since it is built with no Looper argument.
	 */
	Handler deleteTrackCollectHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.arg1 == 1) {
				// remove(Object) takes out the item sent in obj, not an index, so earlier removals
				// do not change which entry is dropped.
				data.remove(msg.obj);
				notifyDataSetChanged();
			} else {
				toast = Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT);
				toast.show();
			}
		};
	};

	public static class ViewHolder {
		ImageView iv_track_collect_item_image;
		ImageView iv_track_collect_item_delete;
		TextView tv_track_collect_item_name;
		TextView tv_track_collect_item_price;
		TextView tv_track_collect_item_type;

	}
}
