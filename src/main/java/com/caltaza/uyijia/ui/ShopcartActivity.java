/*
 * Shows the signed-in member's shopping cart in a swipeable list with four tabs: every row, plus
 * three subsets split by type code "1", "2" and "3". onCreate sends a user with no MemberId cookie
 * to LoginActivity. Otherwise LoadShopcartThread calls the LoadShopcarts service off the main
 * thread and posts the parsed rows to loadShopcaerHandler, which fills the four data lists and
 * opens the all tab. Row taps, select-all and swipe deletes keep the shared selection state in
 * step: sId, Type, the three order lists, total and checkCount. DeleteShopcartThread's reply is
 * applied by deleteShopcaerHandler, and submitting hands the order lists to AffirmOrderActivity.
 */
package com.caltaza.uyijia.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.caltaza.uyijia.R;
import com.caltaza.uyijia.adapter.ShopcartListItemAdapter;
import com.caltaza.uyijia.basedao.CookieHandle;
import com.caltaza.uyijia.basedao.PublicServiceXMLParse;
import com.caltaza.uyijia.basedao.Public_CallWebService;
import com.caltaza.uyijia.info.ShopcartInfo;
import com.caltaza.uyijia.ui.myyijia.LoginActivity;
import com.garrario.custom.controls.CustomDialog;
import com.garrario.custom.controls.MyProgressDialog;
import com.garrario.custom.controls.MyTabHostShow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class ShopcartActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	private Toast toast;
	/**
	 * True means the check-all button will select every row on its next press; false means it will
	 * clear them. onItemClick sets it to false once every row of the current tab is checked.
	 */
	private boolean isAllChecked = true;
	private SwipeMenuListView smlv_shopcart_list;
	private ShopcartListItemAdapter sliAdapter;

	private TextView tv_shopcart_product_all;
	private TextView tv_home_pjcs_btn;
	private TextView tv_home_over_btn;
	private TextView tv_home_sale_btn;
	private TextView tv_shopcart_check_all;
	private TextView tv_shopcart_total;

	/**
	 * Sum of number × price over the checked rows, shown with one decimal; for example rows 2 ×
	 * 12.5 and 1 × 3 give 28.0.
	 */
	private double total = 0;

	private MyProgressDialog pd;
	/**
	 * Checked rows grouped by type code ("1", "2", "3"); these three lists are what the submit
	 * button sends on.
	 */
	private ArrayList<ShopcartInfo> orderPjcs = new ArrayList<ShopcartInfo>();
	private ArrayList<ShopcartInfo> orderOver = new ArrayList<ShopcartInfo>();
	private ArrayList<ShopcartInfo> orderSale = new ArrayList<ShopcartInfo>();

	/**
	 * Gives every row's swipe menu a single red delete button 90dp wide, so onMenuItemClick always
	 * receives menu index 0.
	 */
	SwipeMenuCreator creator = new SwipeMenuCreator()
	{
		@Override
		public void create(SwipeMenu menu)
		{
			// create "delete" item
			SwipeMenuItem deleteItem = new SwipeMenuItem(
					getApplicationContext());
			// set item background
			deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
					0x25)));
			// set item width
			deleteItem.setWidth(dp2px(90));
			// set item title
			deleteItem.setTitle("删除");
			// set item title fontsize
			deleteItem.setTitleSize(18);
			// set item title font color
			deleteItem.setTitleColor(Color.WHITE);
			// add to menu
			menu.addMenuItem(deleteItem);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopcart);

		// 根据ID给Tab分配事件和布局
		MyTabHostShow mtbs = new MyTabHostShow(this);
		mtbs.ShowTabHost(R.id.tv_shopcart);

		// Created up front so that onClick can call toast.cancel() before any message has been
		// shown.
		toast = new Toast(getApplicationContext());

		String memberId = new CookieHandle().showCookie(this, "MemberId");

		// No MemberId cookie means no signed-in member: open login, passing this layout id, and
		// finish so Back does not return to an empty cart; the 0, 0 transition turns off the
		// animation.
		if (memberId == null)
		{
			Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
			intent.putExtra("layout", R.layout.activity_shopcart);
			this.startActivity(intent);
			this.finish();
			this.overridePendingTransition(0, 0);
		}
		else
		{
			// Not cancelable, so it stays up until loadShopcaerHandler dismisses it once the rows
			// arrive.
			pd = new MyProgressDialog(this);
			if (pd != null)
			{
				pd.setCancelable(false);
				pd.show();
			}
			// The handler was created on the main thread, so its message cannot be handled until
			// onCreate returns, by which point the views below have been found.
			new Thread(new LoadShopcartThread()).start();

			tv_shopcart_product_all = (TextView) findViewById(R.id.tv_shopcart_product_all);
			tv_home_pjcs_btn = (TextView) findViewById(R.id.tv_home_pjcs_btn);
			tv_home_over_btn = (TextView) findViewById(R.id.tv_home_over_btn);
			tv_home_sale_btn = (TextView) findViewById(R.id.tv_home_sale_btn);
			tv_shopcart_total = (TextView) findViewById(R.id.tv_shopcart_total);
			tv_shopcart_check_all = (TextView) findViewById(R.id.tv_shopcart_check_all);
			TextView tv_shopcart_delete = (TextView) findViewById(R.id.tv_shopcart_delete);
			TextView tv_shopcart_submit_order = (TextView) findViewById(R.id.tv_shopcart_submit_order);

			tv_shopcart_product_all.setOnClickListener(this);
			tv_home_pjcs_btn.setOnClickListener(this);
			tv_home_over_btn.setOnClickListener(this);
			tv_home_sale_btn.setOnClickListener(this);
			tv_shopcart_delete.setOnClickListener(this);
			tv_shopcart_submit_order.setOnClickListener(this);
			tv_shopcart_check_all.setOnClickListener(this);

			// total is still 0 here, so the label starts at 0.0.
			tv_shopcart_total.setText("合计：￥" + String.format("%.1f", total));
		}
	}

	/**
	 * Converts density-independent pixels to pixels for this screen; for example 90dp at density
	 * 2.0 gives 180px. The cast truncates any fraction.
	 */
	private int dp2px(int dp)
	{
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	/**
	 * Builds a fresh adapter for the given tab list each time a tab is chosen, so the positions
	 * passed to the click and swipe callbacks index into that same list.
	 */
	private void loadShopcartList(ArrayList<ShopcartInfo> data)
	{
		smlv_shopcart_list = (SwipeMenuListView) findViewById(R.id.smlv_shopcart_list);

		sliAdapter = new ShopcartListItemAdapter(this, data);

		smlv_shopcart_list.setAdapter(sliAdapter);
		smlv_shopcart_list.setMenuCreator(creator);
		smlv_shopcart_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index)
			{
				String sid = "";
				String type = "";

				// The tab whose tag is 1 is the one on screen, and it decides which data list the
				// position refers to.
				if (tv_shopcart_product_all.getTag().equals(1))
				{
					// If the swiped row is checked, its amount, id and count are removed before
					// the server call so the total updates at once. The break stops the for-each
					// right after the list is changed, which avoids a
					// ConcurrentModificationException.
					for (String id : sId)
					{
						if (dataAll.get(position).getId().equals(id))
						{
							total -= Integer.parseInt(dataAll.get(position).getNumber()) * Double.parseDouble(dataAll.get(position).getProductPrice());

							sId.remove(id);
							Type.remove(dataAll.get(position).getType());
							checkCount--;
							break;
						}
					}
					sid = dataAll.get(position).getId();
					type = dataAll.get(position).getType();
				}
				else if (tv_home_pjcs_btn.getTag().equals(1))
				{
					for (String id : sId)
					{
						if (dataPjcs.get(position).getId().equals(id))
						{
							total -= Integer.parseInt(dataPjcs.get(position).getNumber()) * Double.parseDouble(dataPjcs.get(position).getProductPrice());

							sId.remove(id);
							Type.remove(dataPjcs.get(position).getType());
							checkCount--;
							break;
						}
					}
					sid = dataPjcs.get(position).getId();
					type = dataPjcs.get(position).getType();
				}
				else if (tv_home_over_btn.getTag().equals(1))
				{
					for (String id : sId)
					{
						if (dataOver.get(position).getId().equals(id))
						{
							total -= Integer.parseInt(dataOver.get(position).getNumber()) * Double.parseDouble(dataOver.get(position).getProductPrice());

							sId.remove(id);
							Type.remove(dataOver.get(position).getType());
							checkCount--;
							break;
						}
					}
					sid = dataOver.get(position).getId();
					type = dataOver.get(position).getType();
				}
				else if (tv_home_sale_btn.getTag().equals(1))
				{
					for (String id : sId)
					{
						if (dataSale.get(position).getId().equals(id))
						{
							total -= Integer.parseInt(dataSale.get(position).getNumber()) * Double.parseDouble(dataSale.get(position).getProductPrice());

							sId.remove(id);
							Type.remove(dataSale.get(position).getType());
							checkCount--;
							break;
						}
					}
					sid = dataSale.get(position).getId();
					type = dataSale.get(position).getType();
				}

				tv_shopcart_total.setText("合计：￥" + String.format("%.1f", total));

				pd = new MyProgressDialog(ShopcartActivity.this);
				if (pd != null)
				{
					pd.setCancelable(false);
					pd.show();
				}

				// isMoreSingle 0 marks a single-row delete; sid here is one row id with no "/"
				// separators.
				new Thread(new DeleteShopcartThread(sid, type, 0)).start();

				return true;
			}
		});
		smlv_shopcart_list.setOnItemClickListener(this);
	}

	/**
	 * Toggles the tapped row's checkbox, records it in the adapter's isSelected map under its
	 * position, and adds the row to or removes it from sId, Type, total, checkCount and the
	 * matching order list. For example, on the all tab with 3 rows, checking the third gives
	 * checkCount 3 == dataAll.size(), so ck becomes true and the button switches to clear-all.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (parent.getId() == R.id.smlv_shopcart_list)
		{
			boolean ck = false;

			// The adapter's static cbs array is indexed by list position, the same position the
			// click delivers.
			CheckBox cb = ShopcartListItemAdapter.cbs[position];

			cb.toggle();
			// 将CheckBox的选中状况记录下来
			ShopcartListItemAdapter.getIsSelected().put(position, cb.isChecked());

			// 调整选定条目
			if (cb.isChecked() == true)
			{
				checkCount++;
				if (tv_shopcart_product_all.getTag().equals(1))
				{
					sId.add(dataAll.get(position).getId());
					Type.add(dataAll.get(position).getType());

					total += Integer.parseInt(dataAll.get(position).getNumber()) * Double.parseDouble(dataAll.get(position).getProductPrice());

					if (dataAll.size() == checkCount)
					{
						ck = true;
					}

					// On the all tab the row is sorted into an order list by its type code. A row
					// with any other code is still counted and totalled but goes into none of the
					// three order lists.
					if (dataAll.get(position).getType().equals("1"))
					{
						orderPjcs.add(dataAll.get(position));
					}
					else if (dataAll.get(position).getType().equals("2"))
					{
						orderOver.add(dataAll.get(position));
					}
					else if (dataAll.get(position).getType().equals("3"))
					{
						orderSale.add(dataAll.get(position));
					}
				}
				else if (tv_home_pjcs_btn.getTag().equals(1))
				{
					sId.add(dataPjcs.get(position).getId());
					Type.add(dataPjcs.get(position).getType());

					total += Integer.parseInt(dataPjcs.get(position).getNumber()) * Double.parseDouble(dataPjcs.get(position).getProductPrice());

					if (dataPjcs.size() == checkCount)
					{
						ck = true;
					}

					orderPjcs.add(dataPjcs.get(position));
				}
				else if (tv_home_over_btn.getTag().equals(1))
				{
					sId.add(dataOver.get(position).getId());
					Type.add(dataOver.get(position).getType());

					total += Integer.parseInt(dataOver.get(position).getNumber()) * Double.parseDouble(dataOver.get(position).getProductPrice());

					if (dataOver.size() == checkCount)
					{
						ck = true;
					}

					orderOver.add(dataOver.get(position));
				}
				else if (tv_home_sale_btn.getTag().equals(1))
				{
					sId.add(dataSale.get(position).getId());
					Type.add(dataSale.get(position).getType());

					total += Integer.parseInt(dataSale.get(position).getNumber()) * Double.parseDouble(dataSale.get(position).getProductPrice());

					if (dataSale.size() == checkCount)
					{
						ck = true;
					}

					orderSale.add(dataSale.get(position));
				}
			}
			else
			{
				// Unchecking reverses the steps above for the same tab list.
				checkCount--;
				if (tv_shopcart_product_all.getTag().equals(1))
				{
					sId.remove(dataAll.get(position).getId());
					Type.remove(dataAll.get(position).getType());

					total -= Integer.parseInt(dataAll.get(position).getNumber()) * Double.parseDouble(dataAll.get(position).getProductPrice());

					if (dataAll.get(position).getType().equals("1"))
					{
						orderPjcs.remove(dataAll.get(position));
					}
					else if (dataAll.get(position).getType().equals("2"))
					{
						orderOver.remove(dataAll.get(position));
					}
					else if (dataAll.get(position).getType().equals("3"))
					{
						orderSale.remove(dataAll.get(position));
					}
				}
				else if (tv_home_pjcs_btn.getTag().equals(1))
				{
					sId.remove(dataPjcs.get(position).getId());
					Type.remove(dataPjcs.get(position).getType());

					total -= Integer.parseInt(dataPjcs.get(position).getNumber()) * Double.parseDouble(dataPjcs.get(position).getProductPrice());

					orderPjcs.remove(dataPjcs.get(position));
				}
				else if (tv_home_over_btn.getTag().equals(1))
				{
					sId.remove(dataOver.get(position).getId());
					Type.remove(dataOver.get(position).getType());

					total -= Integer.parseInt(dataOver.get(position).getNumber()) * Double.parseDouble(dataOver.get(position).getProductPrice());

					orderOver.remove(dataOver.get(position));
				}
				else if (tv_home_sale_btn.getTag().equals(1))
				{
					sId.remove(dataSale.get(position).getId());
					Type.remove(dataSale.get(position).getType());

					total -= Integer.parseInt(dataSale.get(position).getNumber()) * Double.parseDouble(dataSale.get(position).getProductPrice());

					orderSale.remove(dataSale.get(position));
				}
			}

			sliAdapter.notifyDataSetChanged();

			// With nothing checked the total is forced to 0.0, which clears any leftover from
			// repeated double additions and subtractions (0.1 + 0.2 - 0.1 - 0.2 need not be
			// exactly 0).
			if (this.checkCount == 0)
			{
				total = 0.0;
			}

			this.tv_shopcart_total.setText("合计：￥" + String.format("%.1f", this.total));

			// ck is only true when this tap checked the last unchecked row. Any uncheck puts the
			// button back to select-all.
			if (ck == true)
			{
				tv_shopcart_check_all.setText("全不选");
				isAllChecked = false;
			}
			else
			{
				tv_shopcart_check_all.setText("全选");
				isAllChecked = true;
			}
		}
	}

	/**
	 * dataAll holds the rows exactly as parsed from the service; the other three hold copies split
	 * by type code.
	 */
	private ArrayList<ShopcartInfo> dataAll = new ArrayList<ShopcartInfo>();
	private ArrayList<ShopcartInfo> dataPjcs = new ArrayList<ShopcartInfo>();
	private ArrayList<ShopcartInfo> dataOver = new ArrayList<ShopcartInfo>();
	private ArrayList<ShopcartInfo> dataSale = new ArrayList<ShopcartInfo>();

	/**
	 * Created on the main thread, so handleMessage runs there and may touch views. It expects
	 * msg.obj to be the ArrayList<ShopcartInfo> posted by LoadShopcartThread.
	 */
	Handler loadShopcaerHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			dataAll = (ArrayList<ShopcartInfo>) msg.obj;
			for (ShopcartInfo scart : dataAll)
			{
				// Each row is copied into a new ShopcartInfo, so the type lists hold different
				// objects from dataAll. That is why deletion searches every list by id rather than
				// by reference.
				ShopcartInfo info = new ShopcartInfo();
				info.setId(scart.getId());
				info.setProductId(scart.getProductId());
				info.setProductName(scart.getProductName());
				info.setProductPrice(scart.getProductPrice());
				info.setImage(scart.getImage());
				info.setNumber(scart.getNumber());
				info.setColorName(scart.getColorName());
				info.setType(scart.getType());
				info.setStock(scart.getStock());

				// A type that is not numeric throws NumberFormatException here. Numeric codes
				// other than 1 to 3 leave the row only in dataAll.
				switch (Integer.parseInt(scart.getType()))
				{
				case 1:
					dataPjcs.add(info);
					break;
				case 2:
					dataOver.add(info);
					break;
				case 3:
					dataSale.add(info);
					break;
				}
			}

			if (pd != null && pd.isShowing())
			{
				pd.dismiss();
			}

			// 将所有数据都显示
			setMyTextColor();

			tv_shopcart_product_all.setTextColor(0xFF68B92E);
			tv_shopcart_product_all.setBackgroundColor(0xFFFFFFFF);
			tv_shopcart_product_all.setTag(1);

			loadShopcartList(dataAll);
		}
	};

	/**
	 * Number of checked rows on the current tab; it is compared with that tab's list size to
	 * detect when every row is checked.
	 */
	private int checkCount = 0;

	/**
	 * Runs on a worker thread: it reads the MemberId and AreaId cookies, sends them as memberId
	 * and areaId to LoadShopcarts, and posts the parsed rows as msg.obj.
	 */
	public class LoadShopcartThread implements Runnable
	{
		@Override
		public void run()
		{
			Message msg = new Message();

			List<String> key = new ArrayList<String>();
			key.add("memberId");
			key.add("areaId");

			List<String> values = new ArrayList<String>();
			values.add(new CookieHandle().showCookie(getApplicationContext(), "MemberId"));
			values.add(new CookieHandle().showCookie(getApplicationContext(), "AreaId"));

			SoapObject so = new Public_CallWebService("LoadShopcarts").returnData(key, values);
			msg.obj = new PublicServiceXMLParse().XMLParseShopcart(so);

			loadShopcaerHandler.sendMessage(msg);
		}
	}

	/**
	 * msg.obj is the service reply, arg1 is 0 for a single delete or 1 for a batch, and arg2 is
	 * the first id as an int.
	 */
	Handler deleteShopcaerHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			String isOk = (String) msg.obj;
			int isMoreSingle = msg.arg1;
			// Turns the int back into text for comparison with row ids; a single delete of id "57"
			// travels as arg2 57 and returns here as "57".
			String sid = msg.arg2 + "";

			if (pd != null && pd.isShowing())
			{
				pd.dismiss();
			}

			// Only the reply "true" removes rows; any other reply, or none, leaves the lists as they
			// are and shows a toast.
			if ("true".equals(isOk))
			{
				if (isMoreSingle == 0)
				{
					// index ends as the row's position in the list shown: dataAll on the all tab,
					// else its type list.
					int index = 0;
					// The row must go from dataAll, every type list that holds a copy of it, and
					// any order list where it was selected.
					for (int i = 0; i < dataAll.size(); i++)
					{
						if (dataAll.get(i).getId().equals(sid))
						{
							if (dataAll.get(i).getType().equals("1"))
							{
								orderPjcs.remove(dataAll.get(i));
							}
							else if (dataAll.get(i).getType().equals("2"))
							{
								orderOver.remove(dataAll.get(i));
							}
							else if (dataAll.get(i).getType().equals("3"))
							{
								orderSale.remove(dataAll.get(i));
							}

							dataAll.remove(i);

							index = i;

							break;
						}
					}

					int allIndex = index;

					for (int i = 0; i < dataPjcs.size(); i++)
					{
						if (dataPjcs.get(i).getId().equals(sid))
						{
							orderPjcs.remove(dataPjcs.get(i));

							dataPjcs.remove(i);

							index = i;

							break;
						}
					}

					for (int i = 0; i < dataOver.size(); i++)
					{
						if (dataOver.get(i).getId().equals(sid))
						{
							orderOver.remove(dataOver.get(i));

							dataOver.remove(i);

							index = i;

							break;
						}
					}

					for (int i = 0; i < dataSale.size(); i++)
					{
						if (dataSale.get(i).getId().equals(sid))
						{
							orderSale.remove(dataSale.get(i));

							dataSale.remove(i);

							index = i;

							break;
						}
					}

					// On the all tab the adapter positions follow dataAll; on a type tab they
					// follow the type list whose loop found the row last.
					if (tv_shopcart_product_all.getTag().equals(1))
						index = allIndex;
					// The isSelected map is keyed by position, so once the deleted key is removed
					// the later entries are shifted down by one. Example: {0:true, 1:false,
					// 2:true} with position 1 deleted becomes {0:true, 2:true}. The loop runs to
					// size()+1 so key 2 is still visited, and mHashMap becomes {0:true, 1:true},
					// which is written back under keys 0 and 1.
					HashMap<Integer, Boolean> mHashMap = new HashMap<Integer, Boolean>();

					ShopcartListItemAdapter.getIsSelected().remove(index);

					int j = 0;
					for (int i = 0; i < ShopcartListItemAdapter.getIsSelected().size() + 1; i++)
					{
						if (ShopcartListItemAdapter.getIsSelected().get(i) != null)
						{
							mHashMap.put(j, ShopcartListItemAdapter.getIsSelected().get(i));
							j++;
						}
					}

					for (int i = 0; i < mHashMap.size(); i++)
					{
						ShopcartListItemAdapter.getIsSelected().put(i, mHashMap.get(i));
					}
				}
				else if (isMoreSingle == 1)
				{
					// Each selected id is looked up in all four lists, because the type lists hold
					// copies of the dataAll rows.
					for (int j = 0; j < sId.size(); j++)
					{

						for (int i = 0; i < dataAll.size(); i++)
						{
							if (dataAll.get(i).getId() == sId.get(j))
							{
								dataAll.remove(i);
							}
						}

						for (int i = 0; i < dataPjcs.size(); i++)
						{
							if (dataPjcs.get(i).getId() == sId.get(j))
							{
								dataPjcs.remove(i);
							}
						}

						for (int i = 0; i < dataOver.size(); i++)
						{
							if (dataOver.get(i).getId() == sId.get(j))
							{
								dataOver.remove(i);
							}
						}

						for (int i = 0; i < dataSale.size(); i++)
						{
							if (dataSale.get(i).getId() == sId.get(j))
							{
								dataSale.remove(i);
							}
						}
					}

					// After a batch delete every selection is cleared, resetting the adapter
					// checks, total, count and button text.
					initSelectType();
				}

				sliAdapter.notifyDataSetChanged();
			}
			else
			{
				// Stored in the field so the next onClick cancels it.
				toast = Toast.makeText(getApplicationContext(), "删除失败", Toast.LENGTH_SHORT);
				toast.show();
			}
		}
	};

	/**
	 * Carries sid and type either as a single value (isMoreSingle 0) or as "/"-terminated joins of
	 * every selected value (isMoreSingle 1).
	 */
	public class DeleteShopcartThread implements Runnable
	{
		private String sid = "";
		private String type = "";
		private int isMoreSingle = -1;

		private DeleteShopcartThread(String sid, String type, int isMoreSingle)
		{
			this.sid = sid;
			this.type = type;
			this.isMoreSingle = isMoreSingle;
		}

		@Override
		public void run()
		{
			Message msg = new Message();

			List<String> key = new ArrayList<String>();
			key.add("sId");
			key.add("memberId");
			key.add("type");

			List<String> values = new ArrayList<String>();
			values.add(sid);
			values.add(new CookieHandle().showCookie(getApplicationContext(), "MemberId"));
			values.add(type);

			// The reply is cast to String in the handler, which treats only "true" as success.
			msg.obj = new Public_CallWebService("DeleteShopcart").isSucceed(key, values);
			msg.arg1 = isMoreSingle;
			// Uses the first "/" segment of sid; for example "57/63/" gives 57. Only the
			// single-delete path reads it.
			msg.arg2 = Integer.parseInt(sid.split("/")[0]);

			deleteShopcaerHandler.sendMessage(msg);
		}
	}

	/**
	 * Ids and type codes of the checked rows, in the order they were checked. They are joined with
	 * "/" for a batch delete and also decide, with the order lists, whether the delete and submit
	 * buttons have anything to act on.
	 */
	ArrayList<String> sId = new ArrayList<String>();
	ArrayList<String> Type = new ArrayList<String>();

	/**
	 * Draws all four tabs as unselected and sets every tag to 0; the caller then tags one tab 1.
	 * Every tab branch elsewhere tests getTag().equals(1), so if no tab carries 1 none of those
	 * branches runs.
	 */
	private void setMyTextColor()
	{
		tv_shopcart_product_all.setTextColor(0xFF000000);
		tv_home_pjcs_btn.setTextColor(0xFF000000);
		tv_home_over_btn.setTextColor(0xFF000000);
		tv_home_sale_btn.setTextColor(0xFF000000);

		tv_shopcart_product_all.setBackgroundColor(0xFFEDEDED);
		tv_home_pjcs_btn.setBackgroundColor(0xFFEDEDED);
		tv_home_over_btn.setBackgroundColor(0xFFEDEDED);
		tv_home_sale_btn.setBackgroundColor(0xFFEDEDED);

		tv_shopcart_product_all.setTag(0);
		tv_home_pjcs_btn.setTag(0);
		tv_home_over_btn.setTag(0);
		tv_home_sale_btn.setTag(0);
	}

	/**
	 * Empties the whole selection by assigning new lists rather than clearing the old ones. It
	 * calls sliAdapter, so it needs loadShopcartList to have run at least once.
	 */
	private void initSelectType()
	{
		sId = new ArrayList<String>();
		Type = new ArrayList<String>();
		orderPjcs = new ArrayList<ShopcartInfo>();
		orderOver = new ArrayList<ShopcartInfo>();
		orderSale = new ArrayList<ShopcartInfo>();

		sliAdapter.initSelected(false);

		this.total = 0.0;
		tv_shopcart_total.setText("合计：￥" + String.format("%.1f", this.total));

		checkCount = 0;
		isAllChecked = true;
		tv_shopcart_check_all.setText("全选");
	}

	@Override
	public void onClick(View v)
	{
		toast.cancel();

		switch (v.getId())
		{
		// Changing tab clears the selection, because positions and checkCount refer to the list of
		// the tab being left. The list is then rebuilt for the new tab.
		case R.id.tv_shopcart_product_all:
			setMyTextColor();
			initSelectType();

			tv_shopcart_product_all.setTextColor(0xFF68B92E);
			tv_shopcart_product_all.setBackgroundColor(0xFFFFFFFF);
			tv_shopcart_product_all.setTag(1);

			loadShopcartList(dataAll);
			break;
		case R.id.tv_home_pjcs_btn:
			setMyTextColor();
			initSelectType();

			tv_home_pjcs_btn.setTextColor(0xFF68B92E);
			tv_home_pjcs_btn.setBackgroundColor(0xFFFFFFFF);
			tv_home_pjcs_btn.setTag(1);

			loadShopcartList(dataPjcs);
			break;
		case R.id.tv_home_over_btn:
			setMyTextColor();
			initSelectType();

			tv_home_over_btn.setTextColor(0xFF68B92E);
			tv_home_over_btn.setBackgroundColor(0xFFFFFFFF);
			tv_home_over_btn.setTag(1);

			loadShopcartList(dataOver);
			break;
		case R.id.tv_home_sale_btn:
			setMyTextColor();
			initSelectType();

			tv_home_sale_btn.setTextColor(0xFF68B92E);
			tv_home_sale_btn.setBackgroundColor(0xFFFFFFFF);
			tv_home_sale_btn.setTag(1);

			loadShopcartList(dataSale);
			break;
		case R.id.tv_shopcart_delete:
			// The buttons act only if one of the five selection lists is non-empty.
			if ((sId == null || sId.size() <= 0) && (Type == null || Type.size() <= 0) && (orderPjcs == null || orderPjcs.size() <= 0) && (orderOver == null || orderOver.size() <= 0) && (orderSale == null || orderSale.size() <= 0))
			{
				toast = Toast.makeText(getApplicationContext(), "没有要删除的商品", Toast.LENGTH_SHORT);
				toast.show();
			}
			else
			{
				// Only the confirm button sends the delete; cancel just closes the dialog.
				final CustomDialog customDialog = new CustomDialog(this, "提示", "真的不要我们了吗？", "再想想", "不要了");
				customDialog.setOnClickConfirm(new CustomDialog.OnButtonListener()
				{
					@Override
					public void onClick(View view)
					{
						if (view.getId() == R.id.btn_dialog_cancel)
						{
							customDialog.cancel();
						}

						if (view.getId() == R.id.btn_dialog_confirm)
						{
							customDialog.dismiss();

							String id = "";
							String type = "";

							// For example sId ["57", "63"] gives "57/63/" and Type ["1", "3"]
							// gives "1/3/".
							for (String sidOne : sId)
							{
								id += sidOne + "/";
							}

							for (String typeOne : Type)
							{
								type += typeOne + "/";
							}

							pd = new MyProgressDialog(ShopcartActivity.this);
							if (pd != null)
							{
								pd.setCancelable(false);
								pd.show();
							}

							// isMoreSingle 1 makes deleteShopcaerHandler take the batch path.
							new Thread(new DeleteShopcartThread(id, type, 1)).start();
						}
					}
				});
				customDialog.show();
			}

			break;
		case R.id.tv_shopcart_submit_order:
			if ((sId == null || sId.size() <= 0) && (Type == null || Type.size() <= 0) && (orderPjcs == null || orderPjcs.size() <= 0) && (orderOver == null || orderOver.size() <= 0) && (orderSale == null || orderSale.size() <= 0))
			{
				toast = Toast.makeText(getApplicationContext(), "请选择要结算的商品", Toast.LENGTH_SHORT);
				toast.show();
			}
			else
			{
				// The three order lists go as serializable extras, and the two boolean flags are
				// both set to true.
				Intent intent = new Intent(this, AffirmOrderActivity.class);
				Bundle extras = new Bundle();
				extras.putSerializable("orderPjcs", orderPjcs);
				extras.putSerializable("orderOver", orderOver);
				extras.putSerializable("orderSale", orderSale);
				intent.putExtras(extras);
				intent.putExtra("isShopcart", true);
				intent.putExtra("isUrgent", true);
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
			break;
		case R.id.tv_shopcart_check_all:
			// The selection is rebuilt from scratch so rows already checked by tapping are not
			// counted twice.
			total = 0;

			sId = new ArrayList<String>();
			Type = new ArrayList<String>();
			orderPjcs = new ArrayList<ShopcartInfo>();
			orderOver = new ArrayList<ShopcartInfo>();
			orderSale = new ArrayList<ShopcartInfo>();
			if (isAllChecked)
			{
				// initSelected(true) marks every adapter row checked; the loop below then adds
				// every row of the current tab to the selection state.
				sliAdapter.initSelected(true);
				sliAdapter.notifyDataSetChanged();

				isAllChecked = false;
				tv_shopcart_check_all.setText("全不选");

				if (tv_shopcart_product_all.getTag().equals(1))
				{
					for (ShopcartInfo sInfo : dataAll)
					{
						sId.add(sInfo.getId());
						Type.add(sInfo.getType());
						total += Integer.parseInt(sInfo.getNumber()) * Double.parseDouble(sInfo.getProductPrice());

						// Set on each pass to the list size, so for an empty list checkCount keeps
						// its previous value.
						checkCount = dataAll.size();
						if (sInfo.getType().equals("1"))
						{
							orderPjcs.add(sInfo);
						}
						else if (sInfo.getType().equals("2"))
						{
							orderOver.add(sInfo);
						}
						else if (sInfo.getType().equals("3"))
						{
							orderSale.add(sInfo);
						}
					}
				}
				else if (tv_home_pjcs_btn.getTag().equals(1))
				{
					for (ShopcartInfo sInfo : dataPjcs)
					{
						sId.add(sInfo.getId());
						Type.add(sInfo.getType());
						total += Integer.parseInt(sInfo.getNumber()) * Double.parseDouble(sInfo.getProductPrice());

						checkCount = dataPjcs.size();

						orderPjcs.add(sInfo);
					}
				}
				else if (tv_home_over_btn.getTag().equals(1))
				{
					for (ShopcartInfo sInfo : dataOver)
					{
						sId.add(sInfo.getId());
						Type.add(sInfo.getType());
						total += Integer.parseInt(sInfo.getNumber()) * Double.parseDouble(sInfo.getProductPrice());

						checkCount = dataOver.size();

						orderOver.add(sInfo);
					}
				}
				else if (tv_home_sale_btn.getTag().equals(1))
				{
					for (ShopcartInfo sInfo : dataSale)
					{
						sId.add(sInfo.getId());
						Type.add(sInfo.getType());
						total += Integer.parseInt(sInfo.getNumber()) * Double.parseDouble(sInfo.getProductPrice());

						checkCount = dataSale.size();

						orderSale.add(sInfo);
					}
				}

				tv_shopcart_total.setText("合计：￥" + String.format("%.1f", total));
			}
			else
			{
				sliAdapter.initSelected(false);
				sliAdapter.notifyDataSetChanged();

				isAllChecked = true;
				tv_shopcart_check_all.setText("全选");

				checkCount = 0;

				// total was set to 0 at the top of this case, so the label shows 0.0.
				tv_shopcart_total.setText("合计：￥" + String.format("%.1f", total));
			}
			break;
		}
	}

	/**
	 * When requestCode 0 returns with data, the cart is reloaded from the server. The data lists
	 * are replaced first because loadShopcaerHandler appends to the type lists, and reusing the
	 * old ones would duplicate their rows.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if (data != null)
		{
			switch (requestCode)
			{
			case 0:
				initSelectType();

				dataAll = new ArrayList<ShopcartInfo>();
				dataPjcs = new ArrayList<ShopcartInfo>();
				dataOver = new ArrayList<ShopcartInfo>();
				dataSale = new ArrayList<ShopcartInfo>();

				pd = new MyProgressDialog(this);
				if (pd != null)
				{
					pd.setCancelable(false);
					pd.show();
				}

				new Thread(new LoadShopcartThread()).start();
				break;
			}
		}
	}
}
