/*
 * Shows one stored remote control, looked up by the ID passed in the launch intent, lists its keys
 * and sends infrared codes for them. Each key row sends through an InfraredSeneder and then calls
 * back into the activity, which redraws the air-conditioner status panel for air-conditioner
 * remotes. A separate temperature field builds air-conditioner codes from the saved state plus the
 * typed temperature, turns each into a hex command string and pushes it over the socket found for
 * the current WLAN ID. A popup menu offers uploading the remote or deleting it locally. The
 * remote, socket and text views are fields set in onCreate and shared by all of these paths.
 */
package com.briravo.chipism.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.briravo.chipism.R;
import com.briravo.chipism.bean.MySocket;
import com.briravo.chipism.listener.CallbackOnInfraredSended;
import com.briravo.chipism.listener.IInfraredDevice;
import com.briravo.chipism.listener.IInfraredSeneder;
import com.briravo.chipism.listener.InfraredDevice;
import com.briravo.chipism.listener.InfraredSeneder;
import com.briravo.chipism.util.ConvertUtil;
import com.briravo.chipism.util.DeviceManager;
import com.briravo.chipism.util.SocketManager;
import com.briravo.chipism.util.Util;
import com.tiqiaa.client.IRemoteClient;
import com.tiqiaa.client.impl.RemoteClient;
import com.tiqiaa.icontrol.util.RemoteUtils;
import com.tiqiaa.ircode.IInfraredFetcher;
import com.tiqiaa.ircode.impl.InfraredFetcher;
import com.tiqiaa.irdnasdk.IrDnaSdkHelper;
import com.tiqiaa.remote.IRemoteManager;
import com.tiqiaa.remote.entity.AirRemoteState;
import com.tiqiaa.remote.entity.AirTemp;
import com.tiqiaa.remote.entity.Infrared;
import com.tiqiaa.remote.entity.Key;
import com.tiqiaa.remote.entity.Remote;
import com.tiqiaa.remote.impl.RemoteManager;

import java.util.HashMap;
import java.util.List;

public class RemoteActivity extends Activity implements
		CallbackOnInfraredSended {
	/**
	 * Intent extra key; despite its name, onCreate reads the value as the remote's ID and passes
	 * it to RemoteManager.getRemoteByID.
	 */
	public static final String INTENT_PARAMS_REMOTE_JSON = "intent_params_remote_json";
	private static final String TAG = "RemoteActivity";

	ListView listview_remote_key;

	TextView txt_remote_name;
	TextView txtview_temp;
	TextView txtview_temp_symbol;
	TextView txtview_mode;
	TextView txtview_wind_amout;
	private EditText mTempEd;
	private Button mSendBtn;

	IInfraredDevice mDevice;

	Handler mHandler = new Handler(Looper.getMainLooper());

	// 根据设备ID保存socket
	private MySocket socket;

	/**
	 * Loaded in onCreate; it stays null when the extra is missing or empty or no remote has that
	 * ID, and the upload callback may replace it with the server's copy.
	 */
	Remote mRemote;
	/**
	 * Air-conditioner status panel, made visible only for remotes of type 2.
	 */
	View rlayout_air_screen;
	private static HashMap<Integer, String> cmdMap = new HashMap<Integer, String>();
	private static int initTemp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remote);

		// 按当前WLAN ID获取socket
		String id = DeviceManager.getInstance().getmWlanId();
		// The socket is fetched once here, so every later send uses this instance; a socket put
		// into the map after onCreate is not picked up.
		socket = SocketManager.getInstance().sMap.get(id);
		mDevice = new InfraredDevice();

		rlayout_air_screen = findViewById(R.id.rlayout_air_screen);
		txt_remote_name = findViewById(R.id.txt_remote_name);
		txtview_mode = findViewById(R.id.txtview_mode);
		txtview_temp = findViewById(R.id.txtview_temp);
		mTempEd = findViewById(R.id.temp_input);
		mSendBtn = findViewById(R.id.send_btn);
		txtview_temp_symbol = findViewById(R.id.txtview_temp_symbol);
		txtview_wind_amout = findViewById(R.id.txtview_wind_amout);
		listview_remote_key = findViewById(R.id.listview_remote_key);
		String remoteID = getIntent().getStringExtra(
				INTENT_PARAMS_REMOTE_JSON);
		Log.e("wmy", "获取遥控器ID = " + remoteID);

		// A missing or empty ID skips the lookup and leaves mRemote null, which the next branch
		// reports in red.
		if (remoteID != null && !remoteID.equals("")) {
			RemoteManager mRemoteManager = new RemoteManager();
			mRemote = mRemoteManager.getRemoteByID(remoteID);
		}

		if (mRemote == null) {
			txt_remote_name.setText("未接收到遥控器参数");
			txt_remote_name.setTextColor(Color.RED);
		} else {
			txt_remote_name.setText(RemoteUtils.getRemoteName(mRemote));
			// 类型2为空调遥控器
			if (mRemote.getType() == 2) {
				rlayout_air_screen.setVisibility(View.VISIBLE);
				showAirState();
			} else {
				rlayout_air_screen.setVisibility(View.GONE);
			}
			// The activity is passed as the callback so that each key send can reach
			// onInfrardSended and refresh the air panel.
			KeyAdapter mKeyAdapter = new KeyAdapter(getApplicationContext(), mRemote,
					this);
			listview_remote_key.setAdapter(mKeyAdapter);
		}
		// 按输入的温度获取空调指令并发送
		mSendBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String atemp = mTempEd.getText().toString();
				int temp;
				try {
					// Non-numeric input, including an empty field, returns without sending
					// anything.
					temp = Integer.parseInt(atemp);
				} catch (NumberFormatException e) {
					return;
				}
				IInfraredFetcher mFetcher = new InfraredFetcher(
						getApplicationContext());
				// Power, mode and wind come from the saved state and only the temperature comes
				// from the input, so typing 26 while the saved mode is COOL sends COOL codes at 26
				// with the current wind level. When no state is saved, nothing is sent.
				AirRemoteState mState = mFetcher.getAirRemoteStatus(mRemote);
				if (mState == null) {
					return;
				}
				List<Infrared> infrareds = mFetcher.fetchAirInfrareds(
						mRemote, mState, mState.getPower(), mState.getMode(),
						mState.getWind_amount(), AirTemp.getAirTemp(temp));
				Log.i("wmy", "根据度数 " + temp + " 获取指令 = " + infrareds.size());
				for (int i = 0; i < infrareds.size(); i++) {
					if (infrareds.get(i) != null
							&& infrareds.get(i).getData() != null) {

						// Each usable code goes through the same steps: the SDK encodes frequency
						// and data into bytes, the bytes become an uppercase hex string,
						// ConvertUtil turns that into the device command, and the socket sends it
						// with a delay. Null entries and entries without data are skipped.
						byte[] b = IrDnaSdkHelper.getIrCode(
								infrareds.get(i).getFreq(), infrareds
										.get(i).getData());

						String hexData = Util.bytesToHexString(b)
								.toUpperCase();

						String data = ConvertUtil.getInstance().convertInfraredCmd(
								hexData);
						Log.e("wmy", "第" + i + "条空调....###.." + "解析出的红外数据..data = "
								+ data);

						socket.sendMqttDataDelay(data);
					}
				}
				// Redraws the panel from whatever state the fetcher now holds for this remote.
				showAirState();
			}
		});

	}

	/**
	 * Builds a 600 by 900 pixel popup of three stacked buttons and drops it below the clicked view
	 * v; each button dismisses the popup before doing its own work.
	 */
	public void showMenu(View v)
	{
		LinearLayout linerLayout = new LinearLayout(this);
		final PopupWindow popupWindow = new PopupWindow(linerLayout, 600, 900);
		linerLayout.setOrientation(LinearLayout.VERTICAL);
		 
		 final Button upLoad = new Button(this);
		 upLoad.setText("上传此遥控器");
		 final Button deleteLocal = new Button(this);
		 deleteLocal.setText("本地删除此遥控器");
		 final Button delServer = new Button(this);
		 delServer.setText("服务端删除此遥控器");
		 
		 linerLayout.addView(upLoad);
		 linerLayout.addView(deleteLocal);
		 linerLayout.addView(delServer);
		 
		 popupWindow.setContentView(linerLayout);
		 
		 deleteLocal.setOnClickListener(new View.OnClickListener() {  
				
			@Override  
				public void onClick(View v) {  
					popupWindow.dismiss();
					IRemoteManager manager = new RemoteManager();
					// With no remote loaded the click only closes the popup. The saved
					// air-conditioner state is keyed by the remote's ID, so it is cleared
					// separately from the remote record before the activity closes.
					if(mRemote !=null){
						manager.deleteRemote(mRemote);
						Toast.makeText(RemoteActivity.this, "删除遥控器...", Toast.LENGTH_SHORT).show();
						IInfraredFetcher fetcher = new InfraredFetcher(RemoteActivity.this);
						fetcher.clearAirRemoteStatus(mRemote.getId());
						RemoteActivity.this.finish();
					}
		        }
		      });
		 
		 upLoad.setOnClickListener(new View.OnClickListener() {  
				
				@Override  
					public void onClick(View v) {  
						popupWindow.dismiss();
						IRemoteClient client=	new RemoteClient(RemoteActivity.this);
						client.uploadReomte(mRemote, new IRemoteClient.CallBackOnRemoteUploaded(){

							@Override
							public void onUploaded(int info, Remote remote) {
								// 8001: 未登录
								if (info == 8001)
								{
								  Toast.makeText(RemoteActivity.this,"未登录！",Toast.LENGTH_LONG).show();
								}
								else
								{
									// Any code other than 8001 that is not 0, or a null returned
									// remote, counts as a failure. On success mRemote becomes the
									// returned remote, while the key adapter keeps the Remote it
									// was built with.
									if (info == 0 && remote!=null)
									{
									 Toast.makeText(RemoteActivity.this,"上传成功！",Toast.LENGTH_LONG).show();
									 mRemote = remote;
									}
									else
									{
									  Toast.makeText(RemoteActivity.this,"上传失败！",Toast.LENGTH_LONG).show();	
									}
				 
								}
							

							}});
			        }
			      });
		 
		 
		 delServer.setOnClickListener(new View.OnClickListener() {  
				@Override  
					public void onClick(View v) {  
						popupWindow.dismiss();
						new RemoteClient(RemoteActivity.this);
				        }
				      });
		 
		 
		 popupWindow.showAsDropDown(v);

	}
	
	
	/**
	 * Reads the saved state for mRemote; when there is none the views keep their current text and
	 * colours. POWER_ON colours the labels and any other power value greys all four. The
	 * temperature is shown only in HOT and COOL; WIND, DRY and every other mode, labelled
	 * automatic, hide it. Wind levels 1 to 4 get their own labels and any other value is shown as
	 * automatic.
	 */
	void showAirState() {
		IInfraredFetcher mFetcher = new InfraredFetcher(this);
		AirRemoteState state = mFetcher.getAirRemoteStatus(mRemote);
		if (state != null) {
			Log.i("wmy", "showAirState......##......state.power = " +  state.getPower() + " , state.mode = " + state.getMode() + " , state.temp=" + state.getTemp() + " , state.wind_amount = " + state.getWind_amount());
			initTemp = state.getTemp().value();

			switch (state.getPower()) {
			
			case POWER_ON:
				txtview_mode.setTextColor(Color.RED);
				txtview_temp.setTextColor(Color.BLUE);
				txtview_temp_symbol.setTextColor(Color.BLUE);
				txtview_wind_amout.setTextColor(Color.BLACK);
				break;
			default:
				txtview_mode.setTextColor(Color.GRAY);
				txtview_temp.setTextColor(Color.GRAY);
				txtview_temp_symbol.setTextColor(Color.GRAY);
				txtview_wind_amout.setTextColor(Color.GRAY);
			}
			switch (state.getMode()) {			
			case WIND:
				txtview_mode.setText("送风");
				txtview_temp.setVisibility(View.GONE);
				txtview_temp_symbol.setVisibility(View.GONE);
				break;
			case DRY:
				txtview_mode.setText("抽湿");
				txtview_temp.setVisibility(View.GONE);
				txtview_temp_symbol.setVisibility(View.GONE);
				break;
			case HOT:
				txtview_mode.setText("取暖");
				txtview_temp.setVisibility(View.VISIBLE);
				txtview_temp_symbol.setVisibility(View.VISIBLE);
				txtview_temp.setText(String.valueOf(state.getTemp().value()));
				break;
			case COOL:
				txtview_mode.setText("制冷");
				txtview_temp.setVisibility(View.VISIBLE);
				txtview_temp_symbol.setVisibility(View.VISIBLE);
				txtview_temp.setText(String.valueOf(state.getTemp().value()));
				break;
			default:
				txtview_mode.setText("自动");
				txtview_temp.setVisibility(View.GONE);
				txtview_temp_symbol.setVisibility(View.GONE);
			}
			switch (state.getWind_amount()) {			
			case LEVEL_1:
				txtview_wind_amout.setText("风量：一档");
				break;
			case LEVEL_2:
				txtview_wind_amout.setText("风量：二档");
				break;
			case LEVEL_3:
				txtview_wind_amout.setText("风量：三档");
				break;
			case LEVEL_4:
				txtview_wind_amout.setText("风量：四档");
				break;
			default:
				txtview_wind_amout.setText("风量：自动");
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sets the DeviceManager flag on every resume, including the first one right after
		// onCreate.
		DeviceManager.getInstance().setNeedToCheckTemp(true);
	}

	private void showAirState1() {
		IInfraredFetcher mFetcher = new InfraredFetcher(this);
		mFetcher.getAirRemoteStatus(mRemote);
	}

	private void getKeyCode(Remote remote, Key key, int keyType) {
		if (remote == null || remote.getId() == null || key == null) {
			return;
		}
		InfraredFetcher mFetcher = new InfraredFetcher(
				getApplicationContext());
		List<Infrared> infrareds = mFetcher.fetchInfrareds(remote, key);
		if (infrareds != null) {
			Infrared infrared;
			for (int i = 0; i < infrareds.size(); i++) {
				infrared = infrareds.get(i);
				if (infrared != null && infrared.getData() != null) {

					int frequency = infrared.getFreq();

					byte[] b = IrDnaSdkHelper.getIrCode(infrared.getFreq(),
							infrared.getData());
					IrDnaSdkHelper.getAirVMCode(key.getProtocol());
					String hexData = Util.bytesToHexString(b).toUpperCase();

					String data = ConvertUtil.getInstance().convertInfraredCmd(
							hexData);
					Log.e("wmy", "获取 " + keyType + "的红外信号 = " + data);
					cmdMap.put(keyType, data);

					if (b != null) {
						mDevice.sendIr(frequency, b);
						try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

				}
			}
		}
	}

	@Override
	public void onInfrardSended() {
		// Only type 2 remotes show the status panel, so the redraw is skipped for all other types.
		if (mRemote != null && mRemote.getType() == 2)
			showAirState();
	}

	/**
	 * One list row per key of the remote. Being static, the adapter holds no hidden reference to
	 * the activity and gets the send callback through its constructor.
	 */
	static class KeyAdapter extends BaseAdapter {
		Remote mRemote;
		public LayoutInflater mInflater;
		public Context mContext;
		IInfraredSeneder mSeneder;
		CallbackOnInfraredSended mCallbackOnInfraredSended;

		public KeyAdapter(Context context, Remote remote,
				CallbackOnInfraredSended callbackOnInfraredSended) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
			mSeneder = new InfraredSeneder(mContext);
			mRemote = remote;
			mCallbackOnInfraredSended = callbackOnInfraredSended;
		}

		public final class ViewHolder {
			public TextView txt_key_name;
			public TextView txt_infrared_count;
			public Button btn_send;
		}

		@Override
		public int getCount() {
			// Returning 0 for a null remote or key list keeps the list view from calling getView,
			// which reads mRemote.getKeys() without checking.
			return mRemote == null || mRemote.getKeys() == null ? 0 : mRemote
					.getKeys().size();
		}

		@Override
		public Key getItem(int position) {
			return mRemote == null || mRemote.getKeys() == null ? null
					: mRemote.getKeys().get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports ID 0, so item IDs cannot tell rows apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// The view holder pattern: views are looked up only when a row is first inflated, and
			// recycled rows reuse the holder stored in their tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.list_item_key, parent, false);

				holder.txt_key_name = (TextView) convertView
						.findViewById(R.id.txt_key_name);
				holder.txt_infrared_count = (TextView) convertView
						.findViewById(R.id.txt_infrared_count);
				holder.btn_send = convertView.findViewById(R.id.btn_send);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final Key key = mRemote.getKeys().get(position);
			// A null key shows a placeholder name and an empty signal count; the key's signal
			// count is 0 when it has no infrared list.
			if (key != null) {
				holder.txt_key_name.setText(RemoteUtils.getKeyName(key
						.getType()));
				holder.txt_infrared_count
						.setText(String
								.valueOf(key.getInfrareds() == null ? 0 : key
										.getInfrareds().size()) + " 个信号");
			} else {
				holder.txt_key_name.setText("未知按键");
				holder.txt_infrared_count.setText("");
			}
			// The listener is replaced on every bind so that a recycled row sends the key for its
			// current position, captured here as the final key.
			holder.btn_send.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (key == null) {
						return;
					}
					Log.i("wmy", "点击了 = " + key.getType() + " "
							+ key.getLocalName());

					// The callback runs right after send returns, so the panel redraw reads the
					// state as it stands after this send.
					mSeneder.send(mRemote, key);
					mCallbackOnInfraredSended.onInfrardSended();
				}
			});
			return convertView;
		}
	}
}
