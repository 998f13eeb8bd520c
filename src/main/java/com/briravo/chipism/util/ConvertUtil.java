/*
 * Builds JSON command strings for a socket protocol. Most builders fill an outer envelope with
 * near-constant header fields "a", "b", "e" and "h", a sender "c" made from SocketManager's
 * user_id, a target "d", and the current time in "f", then put a small command object into "g".
 * The target is either a caller-supplied id or the value of DeviceManager's getmWlanId. Calls
 * share no state except the lazily created singleton, and each call reads the clock and whichever
 * manager it needs afresh. On a JSONException each builder prints the trace and returns an empty
 * string.
 */
package com.briravo.chipism.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConvertUtil {


	/**
	 * Shared instance, created on the first getInstance call; it is public and non-final, so other
	 * code can read or replace it directly.
	 */
	public static ConvertUtil mConvertor = null;

	/**
	 * Creates the instance on the first call and returns that same object afterwards; the static
	 * builders need no instance at all.
	 */
	public static ConvertUtil getInstance() {
		if (mConvertor == null) {
			mConvertor = new ConvertUtil();
		}
		return mConvertor;
	}

	private ConvertUtil() {
	}

	/**
	 * Hands back the shared instance instead of the object it was called on.
	 */
	private Object readResolve() {
		return getInstance();
	}


	/**
	 * Builds command 19 carrying manufacturer, productId and mac in the inner object; "d" is a
	 * fixed target rather than a device id.
	 */
	public static String convertUDPCmd(String mac,String manufacturer,String productId) {
		String sendStr = "";
		JSONObject jo = new JSONObject();
		JSONObject jo1 = new JSONObject();
		try {
			jo.put("a", "20000");
			jo.put("b", 0);
			// String concatenation turns a null reference into the text null, so a missing value
			// yields "20,null" here instead of an exception.
			jo.put("c", "20," + SocketManager.getInstance().user_id);
			jo.put("d", "10,10000");
			jo.put("e",1);
			// Milliseconds since the epoch, so two commands built within the same millisecond
			// carry the same stamp.
			jo.put("f", System.currentTimeMillis());//time stamp
			jo.put("h", "0.0.1");//ver

			jo1.put("cmd",19);
			jo1.put("manufacturer", manufacturer);
			jo1.put("productId", productId);
			jo1.put("mac",mac);
			// Adding "" calls toString on the inner object, so "g" holds JSON text rather than a
			// nested object, and the receiver must parse it a second time; for the heartbeat, "g"
			// is the string {"cmd":20}, which appears with escaped quotes in the outer output.
			jo.put("g", jo1 + "");
			sendStr = jo.toString();
		} catch (JSONException e) {
			// The caller gets no other failure signal: sendStr is still the empty string it
			// started as, and that is what the method returns.
			e.printStackTrace();
		}
		return sendStr;
	}

	/**
	 * Builds command 20 with no parameters, sent to the same fixed target as the command-19
	 * builder.
	 */
	public String convertHeartCmd() {
		String sendStr = "";
		JSONObject jo = new JSONObject();
		JSONObject jo1 = new JSONObject();
		try {
			jo.put("a", "20000");
			jo.put("b", 0);
			jo.put("c", "20," + SocketManager.getInstance().user_id);
			jo.put("d", "10,10000");
			jo.put("e", 1);
			jo.put("f", System.currentTimeMillis());//time stamp
			jo.put("h", "0.0.1");//ver

			jo1.put("cmd", 20);
			jo.put("g", jo1 + "");
			sendStr = jo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sendStr;
	}

	/**
	 * Builds command 21 addressed to deviceId; a null id produces "10,null" in "d".
	 */
	public String convertBindIdCmd(String deviceId) {
		String sendCmd = "";
		JSONObject jo = new JSONObject();
		JSONObject jo1 = new JSONObject();
		try {
			jo.put("a", "20000");
			jo.put("b", 0);
			jo.put("c", "20," + SocketManager.getInstance().user_id);
			jo.put("d", "10," + deviceId);
			jo.put("e", 1);
			jo.put("f", System.currentTimeMillis());//time stamp
			jo.put("h", "0.0.1");//ver

			jo1.put("cmd", 21);
			jo.put("g", jo1 + "");
			sendCmd = jo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sendCmd;
	}

	/**
	 * Builds command 100 with the given values addressed to the getmWlanId target.
	 */
	public static String convertSearchCmd(int[] data) {
		String sendStr = "";
		JSONObject jo = new JSONObject();
		JSONObject jo1 = new JSONObject();
		try {
			jo.put("a", "20000");
			jo.put("b", 0);
			jo.put("c", "20," + SocketManager.getInstance().user_id);
			jo.put("d", "10," + DeviceManager.getInstance().getmWlanId());
			jo.put("e", 1);
			jo.put("f", System.currentTimeMillis());//time stamp
			jo.put("h", "0.0.1");//ver

			jo1.put("cmd", 100);
			// Null or empty data leaves the "data" key out entirely, so the inner object is just
			// the command number; for example, {3,7} gives "data":[3,7] in the same order.
			if (data != null && data.length != 0) {
				JSONArray ja = new JSONArray();
				for (int i = 0; i < data.length; i++) {
					ja.put(data[i]);
				}
				jo1.put("data", ja);
			}
			jo.put("g", jo1 + "");
			sendStr = jo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sendStr;
	}

    /**
     * Same envelope and data handling as convertSearchCmd, with command number 103.
     */
    public static String convertGetLockCmd(int[] data) {
        String sendStr = "";
        JSONObject jo = new JSONObject();
        JSONObject jo1 = new JSONObject();
        try {
            jo.put("a", "20000");
            jo.put("b", 0);
            jo.put("c", "20," + SocketManager.getInstance().user_id);
            jo.put("d", "10," + DeviceManager.getInstance().getmWlanId());
            jo.put("e", 1);
            jo.put("f", System.currentTimeMillis());//time stamp
            jo.put("h", "0.0.1");//ver

            jo1.put("cmd", 103);
            if (data != null && data.length != 0) {
                JSONArray ja = new JSONArray();
                for (int i = 0; i < data.length; i++) {
                    ja.put(data[i]);
                }
                jo1.put("data", ja);
            }
            jo.put("g", jo1 + "");
            sendStr = jo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }


    /**
     * Produces the same output as convertSearchCmd for the same input: command 100, the getmWlanId
     * target and an optional data array.
     */
    private static String convertPowerCmd(int[] data) {
		String sendStr = "";
		JSONObject jo = new JSONObject();
		JSONObject jo1 = new JSONObject();
		try {
			jo.put("a", "20000");
			jo.put("b", 0);
			jo.put("c", "20," + SocketManager.getInstance().user_id);
			jo.put("d", "10," + DeviceManager.getInstance().getmWlanId());
			jo.put("e", 1);
			jo.put("f", System.currentTimeMillis());//time stamp
			jo.put("h", "0.0.1");//ver

			jo1.put("cmd", 100);
			if (data != null && data.length != 0) {
				JSONArray ja = new JSONArray();
				for (int i = 0; i < data.length; i++) {
					ja.put(data[i]);
				}
				jo1.put("data", ja);
			}
			jo.put("g", jo1 + "");
			sendStr = jo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sendStr;
	}

	/**
	 * Also builds command 100 with an optional data array for the getmWlanId target, matching
	 * convertSearchCmd for the same input.
	 */
	public static String transLightCmd(int[] data) {
		String sendStr = "";
		JSONObject jo = new JSONObject();
		JSONObject jo1 = new JSONObject();
		try {
			jo.put("a", "20000");
			jo.put("b", 0);
			jo.put("c", "20," + SocketManager.getInstance().user_id);
			jo.put("d", "10," + DeviceManager.getInstance().getmWlanId());
			jo.put("e", 1);
			jo.put("f", System.currentTimeMillis());//time stamp
			jo.put("h", "0.0.1");//ver

			jo1.put("cmd", 100);
			if (data != null && data.length != 0) {
				JSONArray ja = new JSONArray();
				for (int i = 0; i < data.length; i++) {
					ja.put(data[i]);
				}
				jo1.put("data", ja);
			}
			jo.put("g", jo1 + "");
			sendStr = jo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sendStr;
	}

	/**
	 * Builds command 100 for the given deviceId; data follows the same rule as the other array
	 * builders and is omitted when null or empty.
	 */
	public String convertMessionCmd(int[] data, String deviceId) {
		String sendStr = "";
		JSONObject jo = new JSONObject();
		JSONObject jo1 = new JSONObject();
		try {
			jo.put("a", 20000);
			jo.put("b", 0);
			jo.put("c", "20," + SocketManager.getInstance().user_id);
			jo.put("d", "10," + deviceId);
			jo.put("e", "1");
			jo.put("f", System.currentTimeMillis());//time stamp

			jo1.put("cmd", 100);
			if (data != null && data.length != 0) {
				JSONArray jsonArray = new JSONArray();
				for (int i = 0; i < data.length; i++) {
					jsonArray.put(data[i]);
				}
				jo1.put("data", jsonArray);
			}
			jo.put("g", jo1 + "");
			sendStr = jo1.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sendStr;
	}


	/**
	 * Builds command 120 with ir_data passed through and fixed ir_src and ir_freq values; for the
	 * same irData its output matches convertInfraredCmd.
	 */
	public String convertIrCmd(String irData) {
		String sendCmd = "";
		JSONObject jo = new JSONObject();
		JSONObject jo1 = new JSONObject();
		try {
			jo.put("a", "20000");
			jo.put("b", 0);
			jo.put("c", "20," + SocketManager.getInstance().user_id);
			jo.put("d", "10," + DeviceManager.getInstance().getmWlanId());
			jo.put("e", 1);
			jo.put("f", System.currentTimeMillis());//time stamp
			jo.put("h", "0.0.1");//ver

			jo1.put("cmd", 120);
			jo1.put("ir_src", 1);
			jo1.put("ir_freq", 38000);
			jo1.put("ir_data", irData);


			jo.put("g", jo1 + "");
			sendCmd = jo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sendCmd;
	}

	/**
	 * cmd is stored in "g" exactly as given, so the caller must supply the inner command already
	 * serialized as text; no "cmd" key is added here.
	 */
	public String convertSceneCmd(String mid, String cmd) {
		String sendStr = "";
		JSONObject jo = new JSONObject();
		JSONObject jo1 = new JSONObject();
		try {
			jo.put("a", "20000");
			jo.put("b", 0);
			jo.put("c", "20," + SocketManager.getInstance().user_id);
			jo.put("d", "10," + mid);
			jo.put("e", 1);
			jo.put("f", System.currentTimeMillis());//time stamp
			jo.put("h", "0.0.1");//ver
			jo.put("g", cmd);
			sendStr = jo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sendStr;
	}

	/**
	 * Uses header "a" value "20004" and command 6 with a built-in download address and upgradeNow
	 * set to 1; only deviceId and version vary between calls.
	 */
	public String convertUpdateCmd(String deviceId, String version) {
		String sendCmd = "";
		JSONObject jo = new JSONObject();
		JSONObject jo1 = new JSONObject();

		try {
			jo.put("a", "20004");
			jo.put("b", 0);
			jo.put("c", "20," + SocketManager.getInstance().user_id);
			jo.put("d", "10," + deviceId);
			jo.put("e", 1);
			jo.put("f", System.currentTimeMillis());//time stamp
			jo.put("h", "0.0.1");//ver

			jo1.put("cmd", 6);
			jo1.put("downloadUrl", "http://fw.vendor.example:80/firmware_usb");
			jo1.put("upgradeNow", 1);
			jo1.put("version", version);
			jo.put("g", jo1 + "");
			sendCmd = jo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sendCmd;
	}

	/**
	 * Same as convertUpdateCmd except that the caller chooses the download address; a null url
	 * would leave the value to org.json's null handling.
	 */
	public String convertNormalUpdateCmd(String deviceId, String version,String url) {
		String sendCmd = "";
		JSONObject jo = new JSONObject();
		JSONObject jo1 = new JSONObject();

		try {
			jo.put("a", "20004");
			jo.put("b", 0);
			jo.put("c", "20," + SocketManager.getInstance().user_id);
			jo.put("d", "10," + deviceId);
			jo.put("e", 1);
			jo.put("f", System.currentTimeMillis());//time stamp
			jo.put("h", "0.0.1");//ver

			jo1.put("cmd", 6);
			jo1.put("downloadUrl", url);
			jo1.put("upgradeNow", 1);
			jo1.put("version", version);
			jo.put("g", jo1 + "");
			sendCmd = jo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sendCmd;
	}

	/**
	 * Builds command 110 with no parameters, addressed to deviceId.
	 */
	public String convertTempCmd(String deviceId) {
		String sendCmd = "";
		JSONObject jo = new JSONObject();
		JSONObject jo1 = new JSONObject();
		try {
			jo.put("a", "20000");
			jo.put("b", 0);
			jo.put("c", "20," + SocketManager.getInstance().user_id);
			jo.put("d", "10," + deviceId);
			jo.put("e", 1);
			jo.put("f", System.currentTimeMillis());//time stamp
			jo.put("h", "0.0.1");//ver

			jo1.put("cmd", 110);
			jo.put("g", jo1 + "");
			sendCmd = jo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sendCmd;
	}

	/**
	 * Builds command 120 with fixed ir_src and ir_freq and irData passed through, targeting the
	 * getmWlanId value.
	 */
	public String convertInfraredCmd(String irData) {
		String sendCmd = "";
		JSONObject jo = new JSONObject();
		JSONObject jo1 = new JSONObject();
		try {
			jo.put("a", "20000");
			jo.put("b", 0);
			jo.put("c", "20," + SocketManager.getInstance().user_id);
			jo.put("d", "10," + DeviceManager.getInstance().getmWlanId());
			jo.put("e", 1);
			jo.put("f", System.currentTimeMillis());//time stamp
			jo.put("h", "0.0.1");//ver

			jo1.put("cmd", 120);
			jo1.put("ir_src", 1);
			jo1.put("ir_freq", 38000);
			jo1.put("ir_data", irData);

			jo.put("g", jo1 + "");
			sendCmd = jo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sendCmd;
	}

	/**
	 * Builds command 121 with no parameters, addressed to the getmWlanId target.
	 */
	public String convertStudyCmd() {
		String sendCmd = "";
		JSONObject jo = new JSONObject();
		JSONObject jo1 = new JSONObject();
		try {
			jo.put("a", "20000");
			jo.put("b", 0);
			jo.put("c", "20," + SocketManager.getInstance().user_id);
			jo.put("d", "10," + DeviceManager.getInstance().getmWlanId());
			jo.put("e", 1);
			jo.put("f", System.currentTimeMillis());//time stamp
			jo.put("h", "0.0.1");//ver

			jo1.put("cmd", 121);
			jo.put("g", jo1 + "");
			sendCmd = jo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sendCmd;
	}


	/**
	 * Unlike the other builders, this one never reads SocketManager, so the output does not depend
	 * on user_id; header "a" is "20002".
	 */
	public String convertUploadCmd(String deviceId, String payload) {
		String sendCmd = "";
		JSONObject jo = new JSONObject();
		try {
			// The addressing is reversed compared with the other builders: "c" holds the device
			// and "d" a fixed value. payload is placed in "g" unchanged.
			jo.put("a", "20002");
			jo.put("b", 0);
			jo.put("c", "10," + deviceId);
			jo.put("d", "30,30000");
			jo.put("e", 1);
			jo.put("f", System.currentTimeMillis());//time stamp
			jo.put("h", "0.0.1");//ver
			jo.put("g", payload);
			sendCmd = jo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sendCmd;
	}

	/**
	 * The caller picks the command number. Unlike most builders, "g" holds the nested JSONObject
	 * itself, so the output contains a real object such as "g":{"cmd":5} rather than an escaped
	 * string.
	 */
	public String convertCheckStateCmd(String mid, int cmd) {
		String sendCmd = "";
		JSONObject jo1 = new JSONObject();
		JSONObject jo = new JSONObject();
		try {
			jo.put("a", "20000");
			jo.put("b", 0);
			jo.put("c", "20," + SocketManager.getInstance().user_id);
			jo.put("d", "10," + mid);
			jo.put("e", 1);
			jo.put("f", System.currentTimeMillis());//time stamp
			jo.put("h", "0.0.1");//ver

			jo1.put("cmd", cmd);
			jo.put("g", jo1);
			sendCmd = jo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sendCmd;
	}

	/**
	 * Builds the same command-100 body as transLightCmd, but "d" comes from deviceId instead of
	 * getmWlanId; null or empty data again omits the "data" key.
	 */
	public String transGroundCmd(int[] data, String deviceId) {
		String sendStr = "";
		JSONObject jo = new JSONObject();
		JSONObject jo1 = new JSONObject();
		try {
			jo.put("a", "20000");
			jo.put("b", 0);
			jo.put("c", "20," + SocketManager.getInstance().user_id);
			jo.put("d", "10," + deviceId);
			jo.put("e", 1);
			jo.put("f", System.currentTimeMillis());//time stamp
			jo.put("h", "0.0.1");//ver

			jo1.put("cmd", 100);
			if (data != null && data.length != 0) {
				JSONArray ja = new JSONArray();
				for (int i = 0; i < data.length; i++) {
					ja.put(data[i]);
				}
				jo1.put("data", ja);
			}
			jo.put("g", jo1 + "");
			sendStr = jo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sendStr;
	}
}
