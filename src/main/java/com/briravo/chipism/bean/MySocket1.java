/*
 * Discovers one device on the local network by UDP broadcast and then holds a TCP link to it,
 * feeding replies to registered callbacks. The constructor starts three looping threads that share
 * the volatile flags `stop` and `localSuccess`. The connect thread broadcasts the device's mac,
 * manufacturer and product id, takes the TCP address from the first UDP reply, connects, and reads
 * JSON messages until the link fails. The command thread drains `queue_local` onto the socket, and
 * the heartbeat thread queues heartbeats and drops the link when replies stop. After a drop, the
 * connect thread broadcasts again.
 */
package com.briravo.chipism.bean;

import android.content.Context;
import android.util.Log;

import com.briravo.chipism.util.ConvertUtil;
import com.briravo.chipism.util.DeviceManager;
import com.briravo.chipism.util.JsonStream;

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

/**
 * One instance serves one device, identified by the mac taken from the WlanInfo it was built with;
 * it keeps reconnecting until `stop` is set.
 */
public class MySocket1 {
	/**
	 * 发送命令接口
	 */
	private OutputStream out_local;

	private Socket socket_local;

	/**
	 * Set by the connect thread once the TCP streams exist and cleared on any failure or timeout;
	 * the send paths check it before using `out_local`.
	 */
	private volatile boolean localSuccess = false;// 本地socket是否连接成功

	private boolean isStopByUser = false;

	/**
	 * Every background loop checks this at the top of each pass, so setting it ends the connect,
	 * command and heartbeat threads after their current sleep or blocking call.
	 */
	private volatile boolean stop = false;

	private String mac = "";

	private String manufacturer = "";

	private String productId = "";

	/**
	 * 是否在接收数据
	 */
	private boolean receiving = false;

	private String command_local;

	private StringBuffer sb = new StringBuffer();

	public static String user_id;

	/**
	 * Thread-safe FIFO shared by the heartbeat thread, sendMqttDataDelay and the command thread,
	 * which is its only consumer.
	 */
	private ConcurrentLinkedQueue<String> queue_local = new ConcurrentLinkedQueue<String>();

	private String callBackData = "";

	/**
	 * Chooses between writing on the caller's thread (23 or lower) and writing on a new thread
	 * after a 100 ms delay (above 23).
	 */
	private int mSDKVersion=0;
	/******************************请求设备数据接口回调**********************************/
	/**
	 * 获取设备信息回调
	 */
	private RecDataCallBackListener_Serach listener_Serach;

	/**
	 * 获取温湿度回调接口
	 */
	private RecDataCallBackListener_TempHumity listener_TempHumity;

	/**
	 * 获取绑定回调接口
	 */
	private RecDataCallBackListener_Bind listener_Bind;

	/**
	 * 获取报警信息接口
	 */
	private RecDataCallBackListener_Alarm listener_Alarm;

	/**
	 * 获取心跳接口
	 */
	private RecDataCallBackListener_Heart listener_Heart;

	/**
	 * 获取录音回调接口
	 */
	private RecDataCallBackListener_Record listener_Record;

	private RecDataCallBackListener_Time listener_Time;

	private RecDataCallBackListener_Study listener_Study;
	private RecDataCallBackListener_Version listener_Version;

	private RecDataCallBackListener_Update listener_Update;

	private OnConnectSuccessListener listener_ConnectSuccess;

	private OnBindFailListener listener_fail;

	/**
	 * 当前命令
	 */
	private String mCurrenCmd;

	/**
	 * 本地层次结构的TCP连接
	 */
	private InputStream in_local;

	/**
	 * 本地层次结构的UDP连接
	 */
	private DatagramSocket udpclient;

	private String wmy = "MQTTPubClient";

	/**
	 * wifi通断发送指令
	 */
	private byte[] openByteR = new byte[]{(byte) 0x52,(byte) 0x10,(byte) 0x00};
	private byte[] closeByteR = new byte[]{(byte) 0x52,(byte) 0x10,(byte) 0xff};

	/**
	 * Fixed JSON commands written as-is by sendWlan2Data; they differ only in the data.switch
	 * value, 1 for on and 0 for off.
	 */
	private String openCmd = "{\"cmd\":32,\"src\":20,\"dest\":10,\"dir\":1,\"deviceId\":\"10000\",\"userId\":\"10000\",\"requestTime\":342152345,\"data\":{\"switch\":1}}";
	private String closeCmd = "{\"cmd\":32,\"src\":20,\"dest\":10,\"dir\":1,\"deviceId\":\"10000\",\"userId\":\"10000\",\"requestTime\":342152345,\"data\":{\"switch\":0}}";

	private Context c;
	private int position;

	/**
	 * tcp地址
	 */
	private String tcpIp;

	/**
	 * tcp端口
	 */
	private int tcpPort;

	private String recClass;

	/**
	 * Does no network work on the calling thread; a starter thread launches the connect, command
	 * and heartbeat threads and then seeds both heartbeat timestamps with the current time.
	 */
	public MySocket1(WlanInfo wlanInfo, final Context c) {
		mac = wlanInfo.getMac();
		manufacturer = wlanInfo.getManufacturer();
		productId = wlanInfo.getProductId();
		position = wlanInfo.getPosition();
		this.c = c;
		mSDKVersion=DeviceManager.getInstance().getmSDKVersion();
		Log.e("wmy", "创建一个socket" + "111" + mac);
		new Thread(new Runnable() {

			@Override
			public void run() {
				startLocalTcpClient(c);
				startCommandThread();
				startHeartBeat();
				// Both timestamps start equal, so the heartbeat timeout is measured from start-up
				// until the first reply arrives.
				sendHeartBeatTime = System.currentTimeMillis();
				receiveHeartBeatTime = System.currentTimeMillis();

			}
		}).start();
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
		Log.i("wmy", "设置stop为" + this.stop);

		this.stop = stop;
		Log.i("wmy", "设置stop为" + this.stop);
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	private long sendTime;

	private long sendHeartBeatTime;

	private long receiveHeartBeatTime;

	public long getSendHeartBeatTime() {
		return sendHeartBeatTime;
	}

	public void setSendHeartBeatTime(long sendHeartBeatTime) {
		Log.i("wmy", "设置发送时间");
		this.sendHeartBeatTime = sendHeartBeatTime;
	}

	public long getReceiveHeartBeatTime() {
		return receiveHeartBeatTime;
	}

	public void setReceiveHeartBeatTime(long receiveHeartBeatTime) {
		Log.i("wmy", "设置接收时间");
		this.receiveHeartBeatTime = receiveHeartBeatTime;
	}

	private volatile boolean isNotReceiving = true;

	public boolean isNotReceiving() {
		return isNotReceiving;
	}

	/**
	 * Passing true also resets the receive timestamp, so the gap while heartbeats were paused is
	 * not counted toward the 11000 ms timeout.
	 */
	public void setNotReceiving(boolean isNotReceiving) {
		this.isNotReceiving = isNotReceiving;
		if (isNotReceiving) {
			receiveHeartBeatTime = System.currentTimeMillis();
		}
	}

	/**
	 * 开启本地接口的线程
	 */
	private void startLocalTcpClient(final Context c) {
		// The loop below sleeps while connected, waits while the mac is empty, and otherwise runs
		// one broadcast-and-connect attempt per pass; each failed attempt closes everything and
		// waits 2 s before the next pass.
		isStopByUser = false;
		new Thread() {

			@Override
			public void run() {
				super.run();
				while (!stop) {
					Log.i("wmy", "stop = " + stop);
					try {
						if (localSuccess) {
							sleep(2000);
							continue;
						}
						if (mac.equals("")) {
							Log.i("wmy", "mac为空");
							sleep(3000);
							continue;
						}
						// Local UDP port in 1000..9999: nextInt(9999) gives 0..9998, and % 9000 +
						// 1000 maps it into range, e.g. 9500 % 9000 + 1000 = 1500, 200 gives 1200.
						int minPort = 1000, maxPort = 9999;
						Random random = new Random();
						int localPort = random.nextInt(maxPort) % (maxPort - minPort + 1) + minPort;
						udpclient = new DatagramSocket(localPort);
						final DatagramSocket broadcastClient = udpclient;
						ConvertUtil.getInstance();
						final String sendStr = ConvertUtil.convertUDPCmd(mac.toUpperCase(),
							manufacturer,productId);
						final byte[] sendBuf;
						sendBuf = sendStr.getBytes();// 构造待发送的字节数组
						// Limited broadcast to port 3000; the payload is built by ConvertUtil from
						// the upper-cased mac plus manufacturer and product id.
						InetAddress addr = InetAddress.getByName("255.255.255.255");
						final DatagramPacket sendPacket = new DatagramPacket(sendBuf, sendBuf.length,
							addr, 3000);
						// Sender runs beside the blocking receive below: up to 20 rounds, three
						// copies per round, one second apart, stopping early once connected. If no
						// connection is made, closing broadcastClient makes the blocked receive
						// throw, and the outer loop then retries with a new port.
						new Thread(new Runnable() {

							@Override
							public void run() {
								for (int k = 0; k < 20; k++) {
									if (localSuccess) {
										break;
									}
									try {
										if (udpclient!=null){
											udpclient.send(sendPacket);// 发送UDP包
											udpclient.send(sendPacket);// 发送UDP包
											udpclient.send(sendPacket);// 发送UDP包
											Thread.sleep(1000);
											Log.i("wmy", "发送广播  = " + k+" "+sendStr);
										}

									} catch (InterruptedException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
								if (!localSuccess) {
									broadcastClient.close();
								}
							}
						}).start();
						boolean flag = true;
						while (flag) {
							byte[] recvBuf = new byte[2048];
							DatagramPacket recvPacket = new DatagramPacket(recvBuf, recvBuf.length);
							// Blocks until a device answers; the sender's address becomes the TCP
							// host and the reply's JSON gives the port.
							udpclient.receive(recvPacket);
							String recvStr = new String(recvPacket.getData(), 0, recvPacket.getLength());
							// substring(1) drops the leading '/' that InetAddress.toString puts
							// before the literal address.
							tcpIp = recvPacket.getAddress().toString().substring(1);
							tcpPort = parseTCPPort(recvStr.replace("\t", ""));
							socket_local = new Socket();
							// parseTCPPort returns 0 when the reply lacks a port or isn't JSON, so
							// port 5000 is used instead.
							if (tcpPort == 0) {
								tcpPort = 5000;
							}

							// Connect waits at most 5000 ms; a timeout throws IOException and
							// sends this pass to the cleanup below.
							socket_local.connect(new InetSocketAddress(tcpIp, tcpPort), 5000);
							socket_local.setTcpNoDelay(true);
							in_local = socket_local.getInputStream();
							out_local = socket_local.getOutputStream();
							Log.i("wmy",mac + " local connect = " + socket_local.isConnected());
							udpclient.close();
							// Set only after both streams are assigned, so the command and
							// heartbeat threads never see the link as up while `out_local` is
							// still unset.
							localSuccess = true;
							udpclient = null;
							if (listener_ConnectSuccess != null) {
								listener_ConnectSuccess.onReceiveData(mac);
							}

							// Restarts the heartbeat timeout from the moment of connection.
							receiveHeartBeatTime = System.currentTimeMillis();
							tcpIp = "";
							tcpPort = 0;
							flag = false;
							// Reads up to 2048 chars at a time as ASCII; JsonStream.feed collects
							// the chunks and yields messages, and each one goes to parseData.
							BufferedReader br = new BufferedReader(new InputStreamReader(in_local, "ASCII"));
							JsonStream stream = new JsonStream();
							receiving = true;
							char[] cha = null;
							// isConnected stays true after a successful connect even once the link
							// is closed, so this loop ends only by an exception, such as the
							// end-of-stream IOException below or a read on a closed socket.
							while (socket_local.isConnected()) {
								if (br != null) {

									cha = new char[2048];
									int len = br.read(cha);
									if (len < 0) {
										throw new IOException("end of stream");
									}
									if (len > cha.length) {
										continue;
									}
									String str = new String(cha, 0, len);
									if (str == null)
										continue;
									str.replace("\t", "");
									for (String message : stream.feed(str)) {
										parseData(message);
									}
								}
							}
						} ;
					} catch (UnknownHostException e) {
						e.printStackTrace();
						localSuccess = false;
					} catch (IOException e) {
						e.printStackTrace();
						localSuccess = false;
						Log.i("wmy", "socket11111 " + mac + " 230局域网连接被中断错误");
					} catch (InterruptedException e1) {
						e1.printStackTrace();
						Log.i("wmy", "socket " + mac + " 234局域网连接被中断错误");
						localSuccess = false;
					}
					// Closes the UDP socket and TCP streams after any failed attempt, so the next
					// pass starts from a fresh broadcast.
					if (!localSuccess) {
						if (udpclient != null) {
							udpclient.close();
							udpclient = null;
						}
						stopLocalTcpClient1();
					}
					try {
						sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
						Log.i("wmy", "socket " + mac + " 局域网连接被中断错误");
						localSuccess = false;
					}
				}
			}
		}.start();
	}

	private String heartBeatCmd;

	/**
	 * Every 9 s while connected and not paused, queues a heartbeat and checks the time since the
	 * last received message. With the last receive at t, the check at t+9000 passes (9000 ≤
	 * 11000), and the one at t+18000 fails (18000 > 11000), which closes the link so the connect
	 * thread rediscovers the device.
	 */
	public void startHeartBeat() {
		heartBeatCmd = ConvertUtil.getInstance().convertHeartCmd();
		new Thread() {
			@Override
			public void run() {
				while (!stop) {
					try {
						// While setNotReceiving(false) is in force, heartbeats and the timeout
						// check pause and the thread polls every 5 s.
						if (isNotReceiving) {
							if (localSuccess) {
								if (socket_local.isConnected()) {
									queue_local.add(heartBeatCmd);
									mCurrenCmd = "";
									sendHeartBeatTime = System.currentTimeMillis();
									if ((sendHeartBeatTime - receiveHeartBeatTime) > 11000) {
										Log.i("wmy", mac + "超时！！" + (sendHeartBeatTime - receiveHeartBeatTime));
										localSuccess = false;
										stopLocalTcpClient1();
									}
								}
								Thread.sleep(9000);
							} else {
								Thread.sleep(5000);
							}

						} else {
							Thread.sleep(5000);
						}
					} catch (Exception e) {
					}
				}
			}
		}.start();
	}

	/**
	 * 循环发送命令
	 */
	public void startCommandThread() {
		// Sends at most one queued command every 300 ms, and only while connected; commands queued
		// during a disconnect wait until the link is back.
		new Thread() {

			@Override
			public void run() {
				super.run();
				while (!stop) {
					try {
						if (queue_local.size() > 0 && localSuccess) {
							command_local = queue_local.poll();
							out_local.write(command_local.getBytes());
							out_local.flush();
						}
						sleep(300);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}.start();
	}

	/**
	 * 发送需要接收回调的命令
	 *
	 * @param cmd
	 *            要发送的指令
	 */
	public void sendCmdNeedRec(String cmd) {
		// Writes directly, skipping the queue and its pacing; a write failure marks the link as
		// lost.
		if (localSuccess&&socket_local.isConnected()) {
			try {

				out_local.write(cmd.getBytes());
				out_local.flush();
				mCurrenCmd = "";
			} catch (IOException e) {
				e.printStackTrace();
				localSuccess = false;
			}
		}
	}

	/**
	 * Writes the fixed on or off command while connected, on a delayed thread when the SDK version
	 * is above 23. A failure on the direct path closes and clears the streams and socket.
	 */
	public void sendWlan2Data(boolean power) {
		Log.i("wmy", mac + " " + power);
		if (power) {
			try {
				if (localSuccess) {
					if (mSDKVersion > 23) {
						new Thread(new Runnable() {

							@Override
							public void run() {
								try {
									Thread.sleep(100);
									Log.i("wmy", "开" + openCmd);
									out_local.write(openCmd.getBytes());
									out_local.flush();
								} catch (InterruptedException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}).start();
					} else {
						Log.i("wmy","开"+openCmd);
						out_local.write(openCmd.getBytes());
						out_local.flush();
					}


				}
			} catch (Exception e) {
				stopLocalTcpClient();
				e.printStackTrace();
			}


		} else {
			try {
				if (localSuccess) {
					if (mSDKVersion > 23) {
						new Thread(new Runnable() {

							@Override
							public void run() {
								try {
									Thread.sleep(100);
									Log.i("wmy","关"+closeCmd);
									out_local.write(closeCmd.getBytes());
									out_local.flush();
								} catch (InterruptedException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}).start();
					} else {
						Log.i("wmy","关"+closeCmd);
						out_local.write(closeCmd.getBytes());
						out_local.flush();
					}

				}
			} catch (Exception e) {
				stopLocalTcpClient();
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same SDK-based choice as sendWlan2Data, but does nothing unless the link is up, the command
	 * is non-null and the output stream exists.
	 */
	public void sendMqttData(final String cmd) {
		Log.d("send","发送cmd"+cmd);
		if (localSuccess&&socket_local.isConnected()&&cmd!=null&&out_local!=null) {
			if (mSDKVersion > 23) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Thread.sleep(100);
							out_local.write(cmd.getBytes());
							out_local.flush();
						} catch (InterruptedException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}).start();
				mCurrenCmd = "";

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
	}

	/**
	 * Queued commands go out in order through the command thread, one every 300 ms, and only while
	 * connected.
	 */
	public void sendMqttDataDelay(String buffer) {
		queue_local.add(buffer);
	}

	/**
	 * 关闭本地接口
	 */
	public void stopLocalTcpClient() {
		// Also nulls the stream and socket fields and sets isStopByUser. It does not set `stop`,
		// so while `stop` is false the connect loop begins a new broadcast on its next pass.
		try {
			if (in_local != null) {
				in_local.close();
				in_local = null;
			}
			if (out_local != null) {
				out_local.close();
				out_local = null;
			}
			if (socket_local != null) {
				socket_local.close();
				socket_local = null;
			}
			localSuccess = false;
			isStopByUser = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void stopLocalTcpClient1() {
		// Closes without clearing the fields; closing the socket makes the connect thread's
		// blocked read throw, which sends it back to rediscovery.
		try {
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
	 * 解析心跳包返回
	 * @param data
	 */
	public void parseHeartBeat(String data){
		// A reply whose top-level cmd is 20 refreshes the receive timestamp; other replies and
		// non-JSON text change nothing.
		try {
			JSONObject jo0 = new JSONObject(data);
			if (jo0.optInt("cmd") == 20) {
				receiveHeartBeatTime = System.currentTimeMillis();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**********************************************************
	 * com调用解析方法
	 ***********************************************************/
	/**
	 * 处理com回馈的信息
	 *
	 * @param recData
	 *            回馈信息
	 */
	private void parseData(String recData) {
		// Any complete message, whatever it contains, counts as proof the link is alive for the
		// heartbeat timeout.
		receiveHeartBeatTime = System.currentTimeMillis();
		Log.i("wmy", "获取返回数据" + recData);
		try {
			JSONObject jo0;
			jo0 = new JSONObject(recData);
			// The command code is nested: the "g" field holds a JSON string that is parsed again,
			// e.g. {"g":"{\"cmd\":48}"} goes to the temperature and humidity listener. A missing
			// "g" gives an empty string, which fails to parse and is only logged.
			String g = jo0.optString("g");
			Log.i("wmy", "获取g = " + g);
			JSONObject jo1 = new JSONObject(g);
			int cmd = jo1.optInt("cmd");
			Log.i("wmy", "获取cmd = " + cmd);
			switch (cmd) {
				case 32:
					if (listener_Serach != null) {
						listener_Serach.onReceiveData(recData);
					}
					break;
				case 48:
					if (listener_TempHumity != null) {
						listener_TempHumity.onReceiveData(recData);
					}
					break;
				case 65:
					if (listener_Study != null) {
						listener_Study.onReceiveData(recData);
					}
					break;
				// Reaches the bind listener only when code is 0; a missing code throws
				// JSONException, which is caught below.
				case 21:
					int code = jo1.getInt("code");
					if (code == 0) {
						if (listener_Bind != null) {
							listener_Bind.onReceiveData(recData);
						}
					}
					break;
				case 242:
					if (listener_Version != null) {
						listener_Version.onReceiveData(recData);
					}
					break;
				case 248:
					if (listener_Update != null) {
						listener_Update.onReceiveData(recData);
					}
					break;

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * UDP请求之后，返回解析
	 *
	 * @param data
	 * @return 返回值的TCP port
	 */
	public int parseTCPPort(String data) {
		// Same nested layout as parseData: {"g":"{\"tcp_port\":6000}"} gives 6000, and a missing
		// field or invalid JSON gives 0.
		JSONObject jo0;
		JSONObject jo2;
		int tcp_port = 0;
		try {
			jo0 = new JSONObject(data);
			String g = jo0.getString("g");
			jo2 = new JSONObject(g);
			Log.i("wmy", "parseTCPPort 解析jo2 = " + jo2.toString());
			tcp_port = jo2.getInt("tcp_port");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tcp_port;
	}

	/**
	 * Called from the connect thread with the device's mac right after the TCP link is up, not on
	 * the caller's thread.
	 */
	public void setOnConnectSuccessListener(OnConnectSuccessListener listener_ConnectSuccess) {
		this.listener_ConnectSuccess = listener_ConnectSuccess;
	}

	/**
	 * 设置获取绑定回调
	 *
	 * @param listener_Bind
	 */
	public void setRecDataCallBackListener_Bind(RecDataCallBackListener_Bind listener_Bind) {
		this.listener_Bind = listener_Bind;
	}

	/**
	 * 设置获取心跳回调
	 *
	 * @param listener_Heart
	 */
	public void setRecDataCallBackListener_Heart(RecDataCallBackListener_Heart listener_Heart) {
		this.listener_Heart = listener_Heart;
	}

	/**
	 * 设置获取设备信息回调
	 *
	 * @param listener_Serach
	 */
	public void setRecDataCallBackListener_Serach(RecDataCallBackListener_Serach listener_Serach) {
		this.listener_Serach = listener_Serach;
	}

	public void setRecDataCallBackListener_Version(RecDataCallBackListener_Version listener_Version) {
		this.listener_Version = listener_Version;
	}

	public void setRecDataCallBackListener_Update(RecDataCallBackListener_Update listener_Update) {
		this.listener_Update = listener_Update;
	}

	/**
	 * 设置学习回调接口
	 *
	 * @param listener
	 */
	public void setRecDataCallBackListener_Study(RecDataCallBackListener_Study listener) {
		listener_Study = listener;
	}

	/**
	 * 设置获取温湿度回调
	 *
	 * @param listener_TempHumity
	 */
	public void setRecDataCallBackListener_TempHumity(RecDataCallBackListener_TempHumity listener_TempHumity) {
		this.listener_TempHumity = listener_TempHumity;
	}

	/**
	 * 设置获取警报信息回调接口
	 *
	 * @param listener_Alarm
	 */
	public void setRecDataCallBackListener_Alarm(RecDataCallBackListener_Alarm listener_Alarm) {
		this.listener_Alarm = listener_Alarm;
	}

	/**
	 * 设置录音方法回调接口
	 *
	 * @param listener_Record
	 */
	public void setRecDataCallBackListener_Record(RecDataCallBackListener_Record listener_Record) {
		this.listener_Record = listener_Record;
	}

	public void setRecDataCallBackListener_Time(RecDataCallBackListener_Time listener_Time) {
		this.listener_Time = listener_Time;
	}

	/**
	 * Every callback receives a single string: the mac for the connect callback, and the whole raw
	 * message for those that parseData calls.
	 */
	public interface OnConnectSuccessListener {
		public void onReceiveData(String mac);
	}

	public interface RecDataCallBackListener_Serach {
		public void onReceiveData(String data);
	}

	public interface RecDataCallBackListener_Version {
		public void onReceiveData(String data);
	}

	public interface RecDataCallBackListener_Update {
		public void onReceiveData(String data);
	}

	public interface RecDataCallBackListener_Bind {
		public void onReceiveData(String data);
	}

	public interface RecDataCallBackListener_Heart {
		public void onReceiveData(String data);
	}

	public interface RecDataCallBackListener_TempHumity {
		public void onReceiveData(String data);
	}

	public interface RecDataCallBackListener_Alarm {
		public void onReceiveData(String mac);
	}

	public interface RecDataCallBackListener_Record {
		public void onReceiveData(String mac);
	}

	public interface RecDataCallBackListener_Time {
		public void onReceiveData(String mac);
	}

	public interface RecDataCallBackListener_Study {
		public void onReceiveData(String data);
	}

	public interface OnBindFailListener {
		public void onReceiveData(String mac);
	}

}
