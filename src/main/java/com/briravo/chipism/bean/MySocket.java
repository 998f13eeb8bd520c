/*
 * Keeps one device link per instance. Worker threads find the device on the local network by UDP
 * broadcast, open a TCP socket to it and read its JSON messages. Outgoing commands use that socket
 * while it is up and otherwise go through SocketManager's remote path. The threads share the
 * localSuccess flag, the socket streams, queue_local and the heartbeat timestamps. A command
 * thread drains the queue once a second, and a heartbeat thread closes a silent socket. Incoming
 * messages are dispatched to listeners by the "cmd" of their nested "g" object, and stop ends
 * every loop.
 */
package com.briravo.chipism.bean;

import android.content.Context;
import android.util.Log;

import com.briravo.chipism.util.ConvertUtil;
import com.briravo.chipism.util.DeviceManager;
import com.briravo.chipism.util.JsonStream;
import com.briravo.chipism.util.SocketManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MySocket {
	private OutputStream out_local;
	private InputStream in_local;
	private Socket socket_local;
	private DatagramSocket udpclient;
	/**
	 * True only while the local TCP socket is open; every send path checks it to choose between
	 * the socket and SocketManager's remote path, and it is read by several threads, hence
	 * volatile.
	 */
	private volatile boolean localSuccess = false;
	private boolean remoteSuccess = false;
	private boolean isStopByUser = false;
	/**
	 * Ends all four worker loops once set; only stopLocalTcpClient and setStop set it.
	 */
	private volatile boolean stop = false;
	private String mac = "";
	private String tcpIp;
	private int tcpPort;
	private int status;
	private String sendStr;
	private String manufacturer = "";
	private String productId = "";
	private String deviceId = "";
	/**
	 * Commands waiting for the command thread; concurrent because the heartbeat thread, the
	 * temperature thread and callers add while that thread polls.
	 */
	private ConcurrentLinkedQueue<String> queue_local = new ConcurrentLinkedQueue<String>();
	/**
	 * The heartbeat and temperature threads only enqueue while this is true.
	 */
	private volatile boolean isNotReceiving = true;
	private String versionCmd;
	private String version = "";
	public static String user_id;
	private long sendHeartBeatTime;
	/**
	 * Refreshed by every parsed message, by a new connection and by setNotReceiving(true); the
	 * heartbeat thread compares it with sendHeartBeatTime.
	 */
	private long receiveHeartBeatTime;
	private int code;
	private Context c;
	private String heartBeatCmd;
	private String tempCmd;
	private String updateCmd;
	private String command;
	private double temp;
	private double humity;
	private int mSDKVersion;
	
	public interface OnConnectSuccessListener{
		void onReceiveData(String data);
	}
	
	public interface RecDataCallBackListener_Serach{
		void onReceiveData(String data);
	}
	
	public interface RecDataCallBackListener_Bind{
		void onReceiveData(String data);
	}
	
	public interface RecDataCallBackListener_Heart{
		void onReceiveData(String data);
	}
	
	public interface RecDataCallBackListener_Update{
		void onReceiveData(String data);
	}
	
	public interface RecDataCallBackListener_Version{
		void onReceiveData(String data);
	}
	
	public interface RecDataCallBackListener_Record{
		void onReceiveData(String data);
	}
	
	public interface RecDataCallBackListener_TempHumity{
		void onReceiveData(String data);
	}
	
	public interface RecDataCallBackListener_Alarm{
		void onReceiveData(String data);
	}
	
	public interface RecDataCallBackListener_Study{
		void onReceiveData(String data);
	}
	
	public interface RecDataCallBackListener_Time{
		void onReceiveData(String data);
	}
	
	public interface RecDataCallBackListener_Lock{
		void onReceiveData(String data);
	}
	
	public interface DisconnectListener{
		void onDisconnect();
	}

	private OnConnectSuccessListener listener_ConnectSuccess;
	private RecDataCallBackListener_Serach listener_Serach;
	private RecDataCallBackListener_Bind listener_Bind;
	private RecDataCallBackListener_Heart listener_Heart;
	private RecDataCallBackListener_Version listener_Version;
	private RecDataCallBackListener_Update listener_Update;
	private RecDataCallBackListener_TempHumity listener_TempHumity;
	private RecDataCallBackListener_Study listener_Study;
	private RecDataCallBackListener_Lock listener_Lock;
	private DisconnectListener listener_disconnect;
	
	/**
	 * version stays empty until parseData handles a cmd 1 reply, so callers get the placeholder
	 * text until then.
	 */
	public String getVersion() {
		if(version.length()<1){
			return "无法获取";
		 }else
		 {
			 return version;
		 }
	}
	
	public String getId(){
		return deviceId;
	}
	

	
	public double getTemp() {
		return temp;
	}

	public void setTemp(double temp) {
		this.temp = temp;
	}

	public double getHumity() {
		return humity;
	}

	public void setHumity(double humity) {
		this.humity = humity;
	}

	public void setVersion(String version) {
		this.version = version;
	}


	public boolean isLocalSuccess() {
		return localSuccess;
	}

	public void setLocalSuccess(boolean localSuccess) {
		this.localSuccess = localSuccess;
	}

	public String getMac() {
		return mac;
	}
	
	public boolean isStop() {
		return stop;
	}

	public void setStop(boolean stop) {
		this.stop = stop;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public long getSendHeartBeatTime() {
		return sendHeartBeatTime;
	}

	public void setSendHeartBeatTime(long sendHeartBeatTime) {
		this.sendHeartBeatTime = sendHeartBeatTime;
	}

	public long getReceiveHeartBeatTime() {
		return receiveHeartBeatTime;
	}

	public void setReceiveHeartBeatTime(long receiveHeartBeatTime) {
		this.receiveHeartBeatTime = receiveHeartBeatTime;
	}
	
	public boolean isNotReceiving() {
		return isNotReceiving;
	}

	/**
	 * Turning receiving back on resets the receive time, so a pause longer than 10 seconds does
	 * not trip the heartbeat timeout at its next check.
	 */
	public void setNotReceiving(boolean isNotReceiving) {
		this.isNotReceiving = isNotReceiving;
		if (isNotReceiving==true) {
			receiveHeartBeatTime = System.currentTimeMillis();
		}
	}

	public boolean isRemoteSuccess() {
		return remoteSuccess;
	}

	public void setRemoteSuccess(boolean remoteSuccess) {
		this.remoteSuccess = remoteSuccess;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Copies the device identity and builds the version, temperature and update commands once. The
	 * worker threads start from a separate thread, so the constructor returns at once. updateCmd
	 * is built while version is still empty.
	 */
	public MySocket(WlanInfo wi, final Context c){
		mac = wi.getMac();
		manufacturer = wi.getManufacturer();
		productId = wi.getProductId();
		status = wi.getStatus();
		deviceId = wi.getDeviceId();
		this.c = c;
		versionCmd = transVersionCmd(deviceId);
		tempCmd = ConvertUtil.getInstance().convertTempCmd(deviceId);
		updateCmd = ConvertUtil.getInstance().convertUpdateCmd(deviceId, version);
		mSDKVersion = DeviceManager.getInstance().getmSDKVersion();
		Log.e("wmy", "创建一个socket"+deviceId+" "+mac);
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				startLocalTcpClient(c);
				startCommandThread();
				startHeartBeat();
				startTempThread();
				sendHeartBeatTime = System.currentTimeMillis();
				receiveHeartBeatTime = System.currentTimeMillis();
			}
		}).start();
	}

	/**
	 * Rebuilds updateCmd with a fixed version string and sends it at once through sendMqttData
	 * rather than the queue.
	 */
	public void forceUpdate(){
		updateCmd = ConvertUtil.getInstance().convertUpdateCmd(deviceId, "V999.220");
		
		sendMqttData(updateCmd);
	}
	
	/**
	 * Same as forceUpdate, but the command carries the caller's version and download URL.
	 */
	public void normalUpdate(String newVersion,String downloadUrl){
		updateCmd = ConvertUtil.getInstance().convertNormalUpdateCmd(deviceId, newVersion, downloadUrl);
		
		sendMqttData(updateCmd);
	}
	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}
	
	/**
	 * Connection loop, run until stop. While connected or while SocketManager is pairing it only
	 * sleeps 10 seconds. An empty mac ends the thread. With no known address it discovers the
	 * device by UDP; otherwise it reconnects to the stored tcpIp and tcpPort.
	 */
	private void startLocalTcpClient(final Context c) {
		isStopByUser  = false;
		new Thread() {
			BufferedReader br;
			@Override
			public void run() {

				while (stop == false) {
					try {
						if (localSuccess == true) {
							sleep(10000);
							continue;
						}
						if (SocketManager.getInstance().pairing == true) {
							sleep(10000);
							continue;
						}
						if (!mac.equals("")) {
							if (tcpIp == null||tcpIp=="") {
								// no known address yet: broadcast a UDP discovery and wait for the device to answer
								Random rand = new Random();
								// nextInt(9999) gives 0 to 9998, % 9000 maps that to 0 to 8999,
								// and +1000 gives a port from 1000 to 9999; for example 9500 %
								// 9000 = 500, so the port is 1500.
								int localPort = rand.nextInt(9999) % (9999 - 1000 + 1)
										+ 1000;
								udpclient = new DatagramSocket(localPort);
								ConvertUtil.getInstance();
								byte[] buf = ConvertUtil.convertUDPCmd(mac.toUpperCase(),manufacturer,productId).getBytes();
								InetAddress addr = InetAddress.getByName("255.255.255.255");
								DatagramPacket packet = new DatagramPacket(buf,
										buf.length, addr, 3000);			
								// Sends the broadcast three times a second for up to 20 rounds,
								// stopping early once localSuccess is set. After 20 rounds it
								// closes the UDP socket, which makes the blocked receive below
								// throw, so the outer loop retries after 2 seconds.
								new Thread(new Runnable() {
									int count = 0;
									@Override
									public void run() {
										while (localSuccess == false && count<20){
											try {
												if (udpclient != null) {
													udpclient.send(packet);
													udpclient.send(packet);
													udpclient.send(packet);
													Thread.sleep(1000);
												}
											} catch (InterruptedException e) {
												e.printStackTrace();
											} catch (IOException e) {
												e.printStackTrace();
											}
											count++;
										}
										if (count == 20) {
											stopLocalTcpClient1();
										}
									}
								}).start();
								// flag is never cleared, so this loop is left only through an
								// exception, such as the receive failing or the read loop ending.
								boolean flag = true;
								while (flag == true) {
									byte[] buf_recei = new byte[2048];
									DatagramPacket packet_recei = new DatagramPacket(
											buf_recei, buf_recei.length);
									udpclient.receive(packet_recei);
									String reply = new String(packet_recei.getData(), 0,packet_recei.getLength());
									// getAddress().toString() gives the address with a leading
									// "/", which substring(1) drops. Once tcpIp is set, later
									// retries skip discovery and connect directly.
									tcpIp = packet_recei.getAddress().toString().substring(1);
									// parseTCPPort yields 0 when the reply lacks a port, and the
									// check below then falls back to 5000.
									tcpPort = parseTCPPort(reply.replace("\t", ""));						
									socket_local = new Socket(); 
									if (tcpPort == 0) {
										tcpPort = 5000;
									}
									
									// The connect gives up after 5000 ms with an IOException,
									// which sends the loop to the retry path.
									socket_local.connect(
											new InetSocketAddress(tcpIp, tcpPort),
											5000);
									socket_local.setTcpNoDelay(true);
									in_local = socket_local.getInputStream();
									out_local = socket_local.getOutputStream();
									Log.i("wmy", mac + "= " + tcpIp + " "
											+ socket_local.isConnected());
									// udpclient is nulled before localSuccess is set, so the
									// sender thread's null check stops it from sending on the
									// closed socket.
									udpclient.close();
									udpclient = null;
									localSuccess = true;
									
									// Queues the version request; its cmd 1 reply fills version in
									// parseData.
									checkVersion();
									
									if (listener_ConnectSuccess != null) {
										listener_ConnectSuccess.onReceiveData(mac);
									}
									// Starts the heartbeat timeout from the moment of connecting,
									// not from the last time the socket was up.
									receiveHeartBeatTime = System.currentTimeMillis();
									br = new BufferedReader(new InputStreamReader(
											in_local, "ASCII"));
									JsonStream stream = new JsonStream();
									// Socket.isConnected stays true after a close. This loop
									// therefore ends through a read exception, for example when
									// stopLocalTcpClient1 closes the socket, or at end of stream.
									while (socket_local.isConnected()) {
										if (br != null) {
											
											char[] cha = new char[2048];
											int len;
											len = br.read(cha);
											if (len < 0) {
												throw new IOException("end of stream");
											}
											// A read may hold part of a JSON message, or several.
											if (len<=cha.length) {
												String str1 = new String(cha,0,len);
												if (str1 != null) {
													str1.replace("\t", "");
													// Each complete message that feed returns goes to
													// parseData.
													for (String message : stream.feed(str1)) {
														parseData(message);
													}
												}
											}
										}
									}
								}
							}
							else{
								// Known address: reconnect without discovery, then run the same
								// read loop as above.
								socket_local = new Socket(); 					
								socket_local.connect(
										new InetSocketAddress(tcpIp,tcpPort),
										5000);
								socket_local.setTcpNoDelay(true);
								in_local = socket_local.getInputStream();
								out_local = socket_local.getOutputStream();
								Log.i("wmy", mac + "= " + tcpIp + " "
										+ socket_local.isConnected());
								localSuccess = true;
								
								checkVersion();
								
								if (listener_ConnectSuccess != null) {
									listener_ConnectSuccess.onReceiveData(mac);
								}
								receiveHeartBeatTime = System.currentTimeMillis();
								br = new BufferedReader(new InputStreamReader(
										in_local, "ASCII"));
								JsonStream stream = new JsonStream();
								while (socket_local.isConnected()) {
									if (br != null) {
										
										char[] cha = new char[2048];
										int len;
										len = br.read(cha);
										if (len < 0) {
											throw new IOException("end of stream");
										}
										if (len<=cha.length) {
											String str1 = new String(cha,0,len);
											if (str1 != null) {
												str1.replace("\t", "");
												for (String message : stream.feed(str1)) {
													parseData(message);
												}
											}
										}
									}
								}
							}	
							continue;
						} else {
							// With an empty mac the thread ends for good and no reconnect happens.
							return;
						}
					} catch (UnknownHostException e) {
						e.printStackTrace();
						Log.i("wmy", "socket " + mac + " 348局域网连接被中断错误");
						localSuccess = false;
					} catch (IOException e) {
						e.printStackTrace();
						localSuccess = false;
						stopLocalTcpClient1();
					} catch (InterruptedException e) {
						e.printStackTrace();
						Log.i("wmy", "socket " + mac + " 358局域网连接被中断错误");
						localSuccess =false;
					}
					// A 2-second pause before each retry keeps failed connects from spinning.
					try {
						sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
						Log.i("wmy", "socket " + mac + " 365局域网连接被中断错误");
						localSuccess = false;
					}
				}
			}
		}.start();
	}

	/**
	 * Only queues when connected, so a version request is never sent remotely from here.
	 */
	private void checkVersion(){
		if (localSuccess==true) {
			if (socket_local.isConnected()) {
				queue_local.add(versionCmd);
			}
		}
	}
	
	/**
	 * Sent directly through sendMqttData, not queued.
	 */
	public void checkState(String cmd){
		sendMqttData(cmd);
	}
	
	/**
	 * Every 9 seconds while connected, it queues a heartbeat and checks how long ago data arrived.
	 * With the last data at t=0, the check at t=9s gives 9000, which is not above 10000. The check
	 * at t=18s gives 18000, and the socket is closed so the reader reconnects.
	 */
	public void startHeartBeat() {
		heartBeatCmd = ConvertUtil.getInstance().convertHeartCmd();
		new Thread() {
			@Override
			public void run() {
				while (stop == false) {
					try {
						if (isNotReceiving == true) {
							if (localSuccess==true) {
								if (socket_local.isConnected()) {
									queue_local.add(heartBeatCmd);
									sendHeartBeatTime = System.currentTimeMillis();
									// Any parsed message refreshes receiveHeartBeatTime, so
									// traffic of any kind keeps the link alive, not just heartbeat
									// replies.
									if ((sendHeartBeatTime - receiveHeartBeatTime)>10*1000) {
										Log.i("wmy",mac+"超时！！"+(sendHeartBeatTime - receiveHeartBeatTime));
										localSuccess = false;
										stopLocalTcpClient1();
									}
								}
								Thread.sleep(9000);
							}else{
								Thread.sleep(5000);
							}
						}
						else{
							Thread.sleep(5000);
						}
					} catch (Exception e) {
					}
				}
			}
		}.start();
	}
	
	/**
	 * Queues a temperature query every 9 seconds while receiving is on and DeviceManager asks for
	 * it, even without a local link. In that case the command thread sends it remotely.
	 */
	public void startTempThread() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				while (stop == false) {
					try {
						if (isNotReceiving == true && DeviceManager.getInstance().isNeedToCheckTemp()) {
							queue_local.add(tempCmd);
							Thread.sleep(9000);
						}
						else{
							Thread.sleep(5000);
						}
					} catch (Exception e) {}
				}
			}
		}).start();
	}
	
	/**
	 * Sends at most one queued command per second, over the socket when localSuccess is set and
	 * otherwise through SocketManager. A failed write is only logged here.
	 */
	public void startCommandThread() {
		new Thread() {
			@Override
			public void run() {
				while (stop == false) {
					try {
						command = queue_local.poll();
						if (command != null) {

							if (localSuccess == true) {
								out_local.write(command.getBytes());
								out_local.flush();
							} else {
								SocketManager.getInstance().sendRemoteData(deviceId, command);
							}
						}
						sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
	
	/**
	 * Writes at once on the caller's thread and only over the local socket. With no local link the
	 * command is not sent at all. A write failure clears localSuccess.
	 */
	public void sendCmdNeedRec(String cmd){
		if (localSuccess == true) {
			if (socket_local.isConnected()) {
				try {
					out_local.write(cmd.getBytes());
					out_local.flush();
				} catch (IOException e) {
					e.printStackTrace();
					localSuccess = false;
				}
			}
		}
	}
	
	/**
	 * Bypasses the queue. With no local link it goes remote. With a local link on SDK 23 or later,
	 * the write runs on a new thread after 100 ms, so the method returns first and a failure there
	 * does not clear localSuccess. Below 23 it writes on the caller's thread.
	 */
	public void sendMqttData(String cmd) {
		
		if (localSuccess == true) {
			if (socket_local.isConnected()) {
				if (cmd == null||out_local == null) {
					return;
				}
				if (mSDKVersion >= 23) {
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							try {
								Thread.sleep(100);
								Log.e("socket", deviceId+"发送cmd"+cmd);
								out_local.write(cmd.getBytes());
								out_local.flush();
							} catch (InterruptedException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}).start();
				} else {
					try {
						out_local.write(cmd.getBytes());
						out_local.flush();
					} catch (IOException e) {
						e.printStackTrace();
						localSuccess = false;
					}
				}
			}
		} else {
			SocketManager.getInstance().sendRemoteData(deviceId, cmd);
		}
	}
	
	/**
	 * Queued, so it leaves only on one of the command thread's one-second turns.
	 */
	public void sendMqttDataDelay(String buffer){
		queue_local.add(buffer);
	}

	/**
	 * Permanent shutdown: stop ends every worker loop, so nothing reconnects afterwards.
	 */
	public void stopLocalTcpClient() {
		try {
			stop = true;
			isStopByUser = true;
			if (in_local != null) {
				in_local.close();
			}
			if (out_local != null) {
				out_local.close();
			}
			if (socket_local != null) {
				socket_local.close();
			}
			localSuccess = false;
		} catch (Exception e) {
			e.printStackTrace();
			
		}
	}
	
	/**
	 * Resets the link but leaves stop false, so the connection loop reconnects. Closing the UDP
	 * socket also unblocks a discovery receive.
	 */
	public void stopLocalTcpClient1() {
		try {
			if (udpclient != null) {
				udpclient.close();
				udpclient = null;
			}
			if (in_local != null) {
				in_local.close();
			}
			if (out_local != null) {
				out_local.close();
			}
			if (socket_local != null) {
				socket_local.close();
			}
			localSuccess = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads cmd from the top-level object, unlike parseData, which reads it from the nested "g"
	 * string.
	 */
	public void parseHeartBeat(String data) {
		JSONObject jo;
		try {
			jo = new JSONObject(data);
			if (jo.optInt("cmd") == 20) {
				receiveHeartBeatTime = System.currentTimeMillis();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the version request. Its "g" value is the JSON text of {"cmd":1}, nested as a string.
	 * The timestamp is taken when this runs, so versionCmd carries the construction time. It
	 * returns an empty string if a put fails.
	 */
	public static String transVersionCmd(String deviceId) {
		String sendStr = "";
		JSONObject jo = new JSONObject();
		JSONObject jo1 = new JSONObject();
		try {
			jo.put("a", "20000");
			jo.put("b", 0);
			SocketManager.getInstance();
			jo.put("c", "20,"+SocketManager.user_id);
			jo.put("d", "10,"+deviceId);
			jo.put("e", 1);
			jo.put("f", System.currentTimeMillis());
			jo.put("h", "0.0.1");
			jo1.put("cmd", 1);
			jo.put("g", ""+jo1);
			
			sendStr = jo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sendStr;
	}
	
	/**
	 * The receive time is refreshed before parsing, so even an unparsable message keeps the
	 * heartbeat from timing out. The command number comes from the object encoded in the "g"
	 * string.
	 */
	private void parseData(String recData){
		
		receiveHeartBeatTime = System.currentTimeMillis();
		JSONObject jo = null;
		try {
			jo = new JSONObject(recData);
			
			String g = jo.optString("g");
			jo = new JSONObject(g);
			int cmd = jo.optInt("cmd");
			switch(cmd){
			case 20:
				if (listener_Heart != null) {
					listener_Heart.onReceiveData(recData);
				}
				break;
			// A version reply with code 0 stores its version; any other code stores a fallback
			// text.
			case 1:
				code = jo.getInt("code");
				if (code == 0) {
					version = jo.optString("version");
				} else {
					version = "未知版本";
				}
				break;
			case 6:
				if (listener_Update != null) {
					listener_Update.onReceiveData(recData);
				}
				break;
			// The listener runs before temp and humity are updated, so reading getTemp inside it
			// returns the previous value. A missing key throws after the listener has already been
			// called.
			case 110:
				if (listener_TempHumity != null) {
					listener_TempHumity.onReceiveData(recData);
				}
				temp = jo.getDouble("temperature");
				humity = jo.getDouble("humidity");
				break;
			case 121:
				if (listener_Study != null) {
					listener_Study.onReceiveData(recData);
				}
				break;
			case 21:
				// Unlike the other cases, code is read from the outer message, not from "g".
				code = new JSONObject(recData).getInt("code");
				if (code == 0) {
					if (listener_Bind != null) {
						listener_Bind.onReceiveData(recData);
					}
				}
				break;
			case 100:
				if (listener_Serach != null) {
					listener_Serach.onReceiveData(recData);
				}
				break;
			case 102:
				if (listener_Lock != null) {
					listener_Lock.onReceiveData(recData);
				}
				break;
			// Status replies are only logged, and command numbers not listed here are ignored.
			case 87:
				Log.i("wmy", "获取状态返回 = " + recData); 
				break;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns 0 when the reply or its nested "g" lacks a usable "tcp_port".
	 */
	public int parseTCPPort(String data) {
		int port = 0;
		try {
			JSONObject jo = new JSONObject(data);
			String g = jo.getString("g");
			jo = new JSONObject(g);
			port = jo.getInt("tcp_port");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return port;
	}

	public void setOnDisconnectListener(DisconnectListener listener) {
		this.listener_disconnect = listener;
	}

	/**
	 * Called with the mac on the connection thread after each successful connect, including
	 * reconnects.
	 */
	public void setOnConnectSuccessListener(OnConnectSuccessListener listener) {
		this.listener_ConnectSuccess = listener;
	}

	public void setRecDataCallBackListener_Bind(RecDataCallBackListener_Bind listener) {
		this.listener_Bind = listener;
	}

	public void setRecDataCallBackListener_Heart(RecDataCallBackListener_Heart listener) {
		this.listener_Heart = listener;
	}

	public void setRecDataCallBackListener_Serach(RecDataCallBackListener_Serach listener) {
		this.listener_Serach = listener;
	}

	public void setRecDataCallBackListener_Version(RecDataCallBackListener_Version listener) {
		this.listener_Version = listener;
	}

	public void setRecDataCallBackListener_Update(RecDataCallBackListener_Update listener) {
		this.listener_Update = listener;
	}

	public void setRecDataCallBackListener_Study(RecDataCallBackListener_Study listener) {
		this.listener_Study = listener;
	}

	public void setRecDataCallBackListener_TempHumity(RecDataCallBackListener_TempHumity listener) {
		this.listener_TempHumity = listener;
	}

	public void setRecDataCallBackListener_Lock(RecDataCallBackListener_Lock listener) {
		this.listener_Lock = listener;
	}
}
