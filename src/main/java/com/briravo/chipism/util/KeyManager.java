/*
 * Supplies key data for a remote-control screen from one shared KeyManager instance. Numeric key
 * codes are looked up for a display name (keyNameMap, filled by initKeyName), a drawable id, a
 * string id and a content type of 0, 1 or 2. Each getXxxKey builder clears the one shared mKeyList
 * and refills it with new Key objects for one layout, so every builder returns the same list
 * object, which the next builder call rewrites. A second list holds DIY keys, which are added one
 * at a time or replaced as a whole. Two static helpers convert between space-separated hex text
 * and byte arrays with a fixed two-byte header, and byte2HexStr also stores its latest output for
 * getCurrentKeyCode.
 */
package com.briravo.chipism.util;

import android.util.Log;

import com.briravo.chipism.R;
import com.briravo.chipism.bean.Key;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Singleton holding lookup tables and cached results; every public lookup stores its answer in an
 * instance field before returning it, so results depend on earlier calls as described on each
 * method.
 */
public class KeyManager {
	/**
	 * Scratch references that the layout builders reassign. A builder overwrites only the fields
	 * it uses, so fields it skips keep whatever Key objects an earlier builder left in them;
	 * nothing reads these fields except the builder that has just assigned them.
	 */
	Key key1,key2,key3,key4,key5,key6,key7,key8,key9,key10,key11,key12,key13,key14,key15,key16,key17,key18,key19,key20,key21,key22,key23,key24,key25,
	key26,key27,key28,key29,key30,key31,key32,key33,key34,key35,key36,key37,key38,key39,key40,key41,key42,key43,key44,key45,key46,key47,key48,key49,
	key50,key51,key52,key53,key54,key55,key56,key57,key58,key59,key60,key61,key62,key63,key64,key65,key66,key67,key68,key69,key70,key71,key72,key73,
	key74,key75,key76,key77,key78,key79,key80,key81,key82,key83,key84,key85,key86,key87,key88,key89,key90,key91,key92,key93,key94,key95,key96,key97,
	key98,key99,key100,key101,key102,key103,key104,key105,key106,key107,key108,key109,key110,key111,key112,key113,key114,key115,key116,key117,key118,key119,
	key210;
	/**
	 * The single list that every getXxxKey method clears and refills. A caller that keeps the
	 * returned list and then calls another builder sees its contents replaced, so a caller that
	 * needs two layouts at once must copy the first.
	 */
	private List<Key> mKeyList = new ArrayList<Key>();//选择显示器界面中的按键
	/**
	 * Filled by addDIYKey, emptied by clear and replaced by setDIYKeyList; after setDIYKeyList
	 * this field refers to the caller's own list, so later clear and addDIYKey calls change that
	 * list.
	 */
	private List<Key> mDIYKetList = new ArrayList<Key>();//Ｄｉｙ已经包含的按键控件//收藏夹按键
	/**
	 * Last result of getDrawableResId. It starts at 0, and a code with no case leaves it
	 * unchanged, so the method then returns the previous answer.
	 */
	private int drawableResId;//背景图片和字符串Id
	/**
	 * Starts at 0 and is only ever assigned -1. Once a call with 27 to 30 has run, every later
	 * getBackGroundResId call returns -1 whatever code is passed.
	 */
	private int backgroundResId;
	/**
	 * Last result of getStringResId; like drawableResId it starts at 0 and is kept for codes the
	 * switch does not list.
	 */
	private int stringResId;
	/**
	 * Empty until initKeyName runs, since nothing else here fills it; getKeyNameById reads it
	 * directly.
	 */
	public HashMap<Integer, String>   keyNameMap  = new HashMap<Integer, String>(); //按键名
	/**
	 * Private so the holder below is the only place an instance is created.
	 */
	private KeyManager(){ };
	/**
	 * Holder idiom: the JVM initialises this nested class, and so builds the instance, the first
	 * time getInstance reads its field, and class initialisation runs once even if several threads
	 * call at the same time.
	 */
	private  static class SingletonHolder{
		static  final  KeyManager       mKeyManager=new KeyManager();
	}
	/**
	 * Always returns the same object, so all callers share mKeyList, mDIYKetList and the cached
	 * result fields.
	 */
	public  static  KeyManager  getInstance(){
		return SingletonHolder.mKeyManager;
	};
	/**
	 * 防止对象被反序列化时实例化新的对象
	 * 
	 * @return
	 */
	 private  Object  readResolve(){
	  return   getInstance();
	}
	//清空自定义按键List
	public void clear(){
		// Empties only the DIY list; mKeyList and the cached result ids are left as they are.
		mDIYKetList.clear();
	}
	/**
	 * The bounds are exclusive, so only 27, 28, 29 and 30 take the first branch. For example, 28
	 * sets -1; 31 returns the stored field, which is 0 if no code from 27 to 30 has been passed
	 * yet.
	 */
	public int getBackGroundResId(int keyNum) {
		if((keyNum>26)&&(keyNum<31)){
			backgroundResId = -1;
		}
		return backgroundResId;

	}
	//按键名字初始化
	public void initKeyName(){
		// Must be called before getKeyNameById returns anything but null. Each put replaces an
		// earlier value for the same code, so calling this again only rewrites identical entries.
		// Codes fall into bands: -100 to -90, digits 0 to 9, 800 to 883, 900 to 903, 1000 to 1012,
		// 1800, 2001 to 2003, 4000, and the 10000-range bands further down.
		keyNameMap.put(-100, "自定义圆");
		keyNameMap.put(-99, "椭圆形");
		keyNameMap.put(-98, "方形");
		keyNameMap.put(-97,  "红色");
		keyNameMap.put(-96, "橙色");
		keyNameMap.put(-95, "黄色");
		keyNameMap.put(-94, "绿色");
		keyNameMap.put(-93,  "蓝色");
		keyNameMap.put(-92, "青色");
		keyNameMap.put(-91, "紫色");
		keyNameMap.put(-90, "记忆");
		// Digit codes map to their own digit as text, so code 7 is shown as "7".
		keyNameMap.put(0, "0");
		keyNameMap.put(1, "1");
		keyNameMap.put(2, "2");
		keyNameMap.put(3,  "3");
		keyNameMap.put(4, "4");
		keyNameMap.put(5, "5");
		keyNameMap.put(6, "6");
		keyNameMap.put(7,  "7");
		keyNameMap.put(8, "8");
		keyNameMap.put(9, "9");
		// Code 800 ("打开") and code 4000 further down ("关闭") are the first two keys added by every
		// layout builder in this class.
		keyNameMap.put(800, "打开");
		keyNameMap.put(801, "信源");
		keyNameMap.put(802, "信息");
		keyNameMap.put(803, "回看");
		keyNameMap.put(804, "静音");
		keyNameMap.put(805, "数位");
		keyNameMap.put(806, "返回");
		keyNameMap.put(807, "频道加");
		keyNameMap.put(808, "频道减");
		keyNameMap.put(809, "音量加");
		keyNameMap.put(810, "音量减");
		keyNameMap.put(811, "温度加");
		keyNameMap.put(812, "温度减");
		keyNameMap.put(813, "放大");
		keyNameMap.put(814, "缩小");
		keyNameMap.put(815, "记忆键1");
		keyNameMap.put(816, "记忆键2");
		keyNameMap.put(817, "OK");
		keyNameMap.put(818, "上翻");
		keyNameMap.put(819, "下翻");
		keyNameMap.put(820, "左翻");
		keyNameMap.put(821, "右翻");
		keyNameMap.put(822, "菜单");
		keyNameMap.put(823, "退出");
		keyNameMap.put(824, "前进");
		keyNameMap.put(825, "后退");
		keyNameMap.put(826, "暂停播放");
		keyNameMap.put(827, "停止");
		keyNameMap.put(828, "上一个");
		keyNameMap.put(829, "下一个");
		keyNameMap.put(830, "到顶");
		keyNameMap.put(831, "到底");
		keyNameMap.put(832, "模式");
		keyNameMap.put(833, "风量");
		keyNameMap.put(834, "左右扫风");
		keyNameMap.put(835, "上下扫风");
		keyNameMap.put(836, "摇头");
		keyNameMap.put(837, "风类");
		keyNameMap.put(838, "风速");
		keyNameMap.put(839, "开仓关仓");
		keyNameMap.put(840, "标题");
		keyNameMap.put(841, "加10");
		keyNameMap.put(842, "语言");
		keyNameMap.put(843, "屏幕");
		keyNameMap.put(844, "声道");
		keyNameMap.put(845, "字幕");
		// Codes 845 and 846 share the same name, and getStringResId also gives both the same
		// string id, so a name cannot be turned back into one code.
		keyNameMap.put(846, "字幕");
		keyNameMap.put(847, "双画面");
		keyNameMap.put(848, "画面冻结");
		keyNameMap.put(849, "重置");
		keyNameMap.put(850, "视频");
		keyNameMap.put(851, "慢放");
		keyNameMap.put(852, "单反主键");
		keyNameMap.put(853, "单反副键");
		keyNameMap.put(854, "连续加");
		keyNameMap.put(855, "连续减");
		keyNameMap.put(856, "连续右");
		keyNameMap.put(857, "连续左");
		keyNameMap.put(870, "风向");
		keyNameMap.put(871, "灯光");
		keyNameMap.put(872, "超强");
		keyNameMap.put(873, "睡眠");
		keyNameMap.put(874, "清新/换气");
		keyNameMap.put(875, "辅热/干燥");
		keyNameMap.put(876, "定时");
		keyNameMap.put(877, "空调加湿");
		keyNameMap.put(878, "负离子");
		keyNameMap.put(879, "节能");
		keyNameMap.put(880, "舒适");
		keyNameMap.put(881, "温度显示");
		keyNameMap.put(882, "一键冷");
		keyNameMap.put(883, "一键热");
		// The name "自动" is also used for 10105 and 10205, so it is a second name shared by several
		// codes.
		keyNameMap.put(900, "自动");
		keyNameMap.put(901, "信号");
		keyNameMap.put(902, "亮度");
		keyNameMap.put(903, "电脑");
		keyNameMap.put(1000, "冷风");
		keyNameMap.put(1010, "首页");
		keyNameMap.put(1011, "设置");
		keyNameMap.put(1012, "弹出");
		keyNameMap.put(1800, "第二电源键");
		keyNameMap.put(2001, "收藏");
		keyNameMap.put(2002, "数字");
		keyNameMap.put(2003, "扩展");
		
		// 4000 lies outside the 800 band but is the second key in every builder, and
		// getDrawableResId and getContentTypeByKeyNum both list it.
		keyNameMap.put(4000, "关闭");
		
		// For this band the code minus 10000 is the number in the label: 10024 - 10000 = 24,
		// giving "24度". The band runs from 16 to 32.
		keyNameMap.put(10016, "16度");
		keyNameMap.put(10017, "17度");
		keyNameMap.put(10018, "18度");
		keyNameMap.put(10019, "19度");
		keyNameMap.put(10020, "20度");
		keyNameMap.put(10021, "21度");
		keyNameMap.put(10022, "22度");
		keyNameMap.put(10023, "23度");
		keyNameMap.put(10024, "24度");
		keyNameMap.put(10025, "25度");
		keyNameMap.put(10026, "26度");
		keyNameMap.put(10027, "27度");
		keyNameMap.put(10028, "28度");
		keyNameMap.put(10029, "29度");
		keyNameMap.put(10030, "30度");
		keyNameMap.put(10031, "31度");
		keyNameMap.put(10032, "32度");
		// Codes 10101 to 10104 are ordered by their last digit, and 10105 breaks the pattern with
		// "自动".
		keyNameMap.put(10101, "一档");
		keyNameMap.put(10102, "二档");
		keyNameMap.put(10103, "三档");
		keyNameMap.put(10104, "四档");
		keyNameMap.put(10105, "自动");
		
		// A separate 10200 band of five codes; like the other 10000-range codes, none of these
		// have cases in the drawable, string or content-type switches.
		keyNameMap.put(10201, "送风");
		keyNameMap.put(10202, "制冷");
		keyNameMap.put(10203, "制暖");
		keyNameMap.put(10204, "抽湿");
		keyNameMap.put(10205, "自动");
	}
	
	/**
	 *根据按键码获取按键名
	 */
	public String getKeyNameById(int id){
		// Logs the code and its name before the lookup is returned; HashMap.get returns null for
		// an unmapped code, so both the log and the result show null when initKeyName has not run
		// or the code is missing.
		Log.i("wmy", id+" "+keyNameMap.get(id));
		return keyNameMap.get(id);
		
	}
	/**
	 * 根据按键值设置按键背景图片
	 * 
	 * @param keyNum
	 * @return
	 */
	public int getDrawableResId(int keyNum) {
		// No default branch: a code without a case, such as 805 or -90, returns whatever the
		// previous call stored. For example, getDrawableResId(800) followed by
		// getDrawableResId(805) returns the kaiguan12x id both times. Callers that need to tell
		// listed codes apart can check getContentTypeByKeyNum first.
		switch (keyNum) {
		case 0:
			drawableResId = R.drawable.a0b2x;
			break;
		case 1:
			drawableResId = R.drawable.a1b2x;
			break;
		case 2:
			drawableResId = R.drawable.a2b2x;
			break;
		case 3:
			drawableResId = R.drawable.a3b2x;
			break;
		case 4:
			drawableResId = R.drawable.a4b2x;
			break;
		case 5:
			drawableResId = R.drawable.a5b2x;
			break;
		case 6:
			drawableResId = R.drawable.a6b2x;
			break;
		case 7:
			drawableResId = R.drawable.a7b2x;
			break;
		case 8:
			drawableResId = R.drawable.a8b2x;
			break;
		case 9:
			drawableResId = R.drawable.a9b2x;
			break;
		// 9999 has a drawable here but no entry in keyNameMap, no string id and no content-type
		// case, so getContentTypeByKeyNum returns 2 for it.
		case 9999:
			drawableResId = R.drawable.ddd22x;
			break;
		case 4000:
			drawableResId = R.drawable.kaiguan22x;
			break;
		case 817:
			drawableResId = R.drawable.selector_ok;
			break;
		case 801:
			drawableResId = R.drawable.selector_tvav;
			break;
		case 800:
			drawableResId = R.drawable.kaiguan12x;
			break;
		case 804:
			drawableResId = R.drawable.shengyin22x;
			break;
		case 809:
			drawableResId = R.drawable.selector_sound_up;
			break;
		case 810:
			drawableResId = R.drawable.selector_sound_down;
			break;
		case 807:
			drawableResId = R.drawable.selector_tv_up;
			break;
		case 808:
			drawableResId = R.drawable.selector_tv_down;
			break;
		case 813:
			drawableResId = R.drawable.selector_big;
			break;
		case 814:
			drawableResId = R.drawable.selector_small;
			break;
		case 806:
			drawableResId = R.drawable.selector_return;
			break;
		case 822:
			drawableResId = R.drawable.selector_menu;
			break;
		case 823:
			drawableResId = R.drawable.selector_quit;
			break;
		case 834:
			drawableResId = R.drawable.selector_deriction;
			break;
		case 835:
			drawableResId = R.drawable.selector_deriction1;
			break;
		case 818:
			drawableResId = R.drawable.menu_up;
			break;
		case 819:
			drawableResId = R.drawable.menu_down;
			break;
		case 820:
			drawableResId = R.drawable.menu_left;
			break;
		case 821:
			drawableResId = R.drawable.menu_right;
			break;
		case 832:
			drawableResId = R.drawable.selector_mode;
			break;
		case 825:
			drawableResId = R.drawable.selector_fast_backward;
			break;
		case 824:
			drawableResId = R.drawable.selector_fast_forward;
			break;
		case 828:
			drawableResId = R.drawable.selector_pre;
			break;
		case 829:
			drawableResId = R.drawable.selector_next;
			break;
		case 2001:
			drawableResId = R.drawable.selector_collect;
			break;
		case 2002:
			drawableResId = R.drawable.selector_num;
			break;
		// The negative codes -100 to -91 each get their own selector; -90, which has a name in
		// keyNameMap, has no case here.
		case -99:
			drawableResId = R.drawable.selector_d99;
			break;
		case -98:
			drawableResId = R.drawable.selector_d98;
			break;
		case -100:
			drawableResId = R.drawable.selector_d100;
			break;
		case -97:
			drawableResId = R.drawable.selector_d97;
			break;
		case -96:
			drawableResId = R.drawable.selector_d96;
			break;
		case -95:
			drawableResId = R.drawable.selector_d95;
			break;
		case -94:
			drawableResId = R.drawable.selector_d94;
			break;
		case -93:
			drawableResId = R.drawable.selector_d93;
			break;
		case -92:
			drawableResId = R.drawable.selector_d92;
			break;
		case -91:
			drawableResId = R.drawable.selector_d91;
			break;
		// The four keys from here to 836 are type 0 in getContentTypeByKeyNum and have no string
		// id, so the drawable is their only image.
		case 837://风类
			drawableResId = R.drawable.selector_wind_class;
			break;
		case 838://风速
			drawableResId = R.drawable.selector_wind_speed;
			break;
		case 839://开仓关仓
			drawableResId = R.drawable.selector_pop;
			break;
		case 836://摇头
			drawableResId = R.drawable.selector_shake;
			break;
		case 882://一键冷

			drawableResId = R.drawable.selector_cold;
			break;
		case 883://一键热
			drawableResId = R.drawable.selector_warm;
			break;
		case 876:
			drawableResId = R.drawable.selector_time;
			break;
		case 826:
			drawableResId = R.drawable.bofang2x;
			break;
		case 827:
			drawableResId = R.drawable.ting22x;
			break;
		case 900:
			drawableResId = R.drawable.selector_auto;
			break;
		case 1011:
			drawableResId = R.drawable.shezhi22x;
			break;
		case 1010:
			drawableResId = R.drawable.fangzi22x;
			break;
		// 875 is the only code here that getContentTypeByKeyNum places in type 1; it also has a
		// string id in getStringResId.
		case 875:
			drawableResId = R.drawable.dry;
			break;

		}
		// Returns the field rather than a local, so the result of this call remains as the
		// fallback for the next unmatched code.
		return drawableResId;

	}

	/**
	 * 该布局界面显示按键类型 根据按键值获取该按键所代表的按键类型：0 静态数字按键，1 动态数字按键，2 图案文字按键
	 */
	public int getContentTypeByKeyNum(int keyNum) {
		// Starts at 2, which is kept for any code in neither case list. For example, 10016, 9999
		// and -90 all return 2, while 800 returns 0 and 811 returns 1.
		int contentType = 2;
		switch (keyNum) {
		case -100:
		case -99:
		case -98:
		case -97:
		case -96:
		case -95:
		case -94:
		case -93:
		case -92:
		case -91:
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 801:
		case 817:
		case 832:
		case 822:
		case 823:
		case 804:
		case 826:
		case 827:
		case 808:
		case 807:
		case 800:
		case 806:
		case 829:
		case 828:
		case 824:
		case 825:
		case 813:
		case 814:
		case 809:
		case 810:
		case 834:
		case 835:
		case 836:
		case 838:
		case 837:
		case 839:
		case 818:
		case 819:
		case 820:
		case 821:
		case 4000:
		case 876:
		case 882:
		case 883:
		case 1011:
		case 1010:
		case 900:
		case 2001:
		case 2002:
		// 3001 to 3013 appear in this switch and, for 3003 to 3006, in getStringResId, but not in
		// keyNameMap, so getKeyNameById returns null for them.
		case 3001:
		case 3002:
		case 3007:
		case 3008:
		case 3009:
		case 3010:
		case 3011:
		case 3012:
		case 3013:
			contentType = 0;// 静态数字按键
			break;
		// Codes here are also the ones that getStringResId resolves, except 3003 to 3006 and 2003,
		// which are covered there too. For example, 805 gives type 1 here and R.string.numposition
		// there.
		case 805:
		case 811:
		case 812:
		case 842:
		case 843:
		case 844:
		case 853:
		case 852:
		case 851:
		case 850:
		case 849:
		case 848:
		case 847:
		case 846:
		case 845:
		case 840:
		case 902:
		case 903:
		case 901:
		case 841:
		case 857:
		case 856:
		case 855:
		case 854:
		case 872:
		case 871:
		case 870:
		case 873:
		case 874:
		case 1000:
		case 802:
		case 803:
		case 815:
		case 816:
		case 830:
		case 831:
		case 833:
		case 1800:
		case 875:
		case 877:
		case 878:
		case 879:
		case 880:
		case 881:
		case 2003:
		case 3003:
		case 3004:
		case 3005:
		case 3006:
			contentType = 1;// 动态数字按键
			break;
		}
		return contentType;

	}

	/**
	 * 根据按键值获取简要说明的资源Id
	 * 
	 * @param keyNum
	 *            按键值
	 * @return
	 */
	public int getStringResId(int keyNum) {
		// Same fallback rule as getDrawableResId: an unlisted code returns the previous stored id,
		// or 0 if none has matched yet. 2002 is the only code in this switch that
		// getContentTypeByKeyNum puts in type 0.
		switch (keyNum) {
		case 803:
			stringResId = R.string.backlook;
			break;
		case 802:
			stringResId = R.string.shortmessage;
			break;
		case 805:
			stringResId = R.string.numposition;
			break;
		case 815:
			stringResId = R.string.memory1;
			break;
		case 816:
			stringResId = R.string.memory2;
			break;
		case 833:
			stringResId = R.string.wind;
			break;
		case 831:
			stringResId = R.string.bottom;
			break;
		case 830:
			stringResId = R.string.top;
			break;
		case 811:
			stringResId = R.string.tempup;
			break;
		case 812:
			stringResId = R.string.tempdown;
			break;
		case 2002:
			stringResId = R.string.num_btn;
			break;
		case 839:
			stringResId = R.string.openclosecdbox;
			break;
		case 840:
			stringResId = R.string.title;
			break;
		case 841:
			stringResId = R.string.add10;
			break;
		case 842:
			stringResId = R.string.lanauge;
			break;
		case 843:
			stringResId = R.string.screen;
			break;
		case 844:
			stringResId = R.string.track;
			break;
		case 845:
			stringResId = R.string.subtitle;
			break;
		// Same string id as 845, matching the shared name in keyNameMap.
		case 846:
			stringResId = R.string.subtitle;
			break;
		case 847:
			stringResId = R.string.split;
			break;
		case 848:
			stringResId = R.string.screen_froze;
			break;
		case 849:
			stringResId = R.string.reset;
			break;
		case 850:
			stringResId = R.string.vedio;
			break;
		case 851:
			stringResId = R.string.slowplay;
			break;
		case 852:
			stringResId = R.string.mainkey;
			break;
		case 853:
			stringResId = R.string.assistant;
			break;
		case 854:
			stringResId = R.string.contadd;
			break;
		case 855:
			stringResId = R.string.contminus;
			break;
		case 856:
			stringResId = R.string.contright;
			break;
		case 857:
			stringResId = R.string.contleft;
			break;
		case 870:
			stringResId = R.string.winddirect;
			break;
		case 871:
			stringResId = R.string.light;
			break;
		case 872:
			stringResId = R.string.superpower;
			break;
		case 873:
			stringResId = R.string.sleep;
			break;
		case 1000:
			stringResId = R.string.cold_wind;
			break;
		case 901:
			stringResId = R.string.sign;
			break;
		case 902:
			stringResId = R.string.light_per;
			break;
		case 903:
			stringResId = R.string.computer;
			break;
		case 875:
			stringResId = R.string.sup_heat;
			break;
		case 874:
			stringResId = R.string.fresh_trans;
			break;
		case 1800:
			stringResId = R.string.sec_power;
			break;
		case 877:
			stringResId = R.string.add_wet;
			break;
		case 878:
			stringResId = R.string.anion;
			break;
		case 879:
			stringResId = R.string.save_power;
			break;
		case 880:
			stringResId = R.string.comfort;
			break;
		case 881:
			stringResId = R.string.temp_show;
			break;
		case 2003:
			stringResId = R.string.extend_diy;
			break;
		// The 3000-range codes get their strings only here and are not given names in keyNameMap.
		case 3004:
			stringResId = R.string.light_weak;
			break;
		case 3003:
			stringResId = R.string.light_add;
			break;
		case 3005:
			stringResId = R.string.cw_add;
			break;
		case 3006:
			stringResId = R.string.cw_weak;
			break;
		}
		// Returns the field, so the value stays set until another listed code replaces it.
		return stringResId;
	}

	/**
	 * 将风扇按键布局装入集合中
	 * 
	 * @return
	 */
	public List<Key> getFanKey() {
		// Clearing first is what keeps layouts from piling up in the shared list; without it each
		// call would append to the previous builder's keys. List order is the order of the add
		// calls, not the field numbering.
		mKeyList.clear();
		// The third constructor argument is the key code looked up by the switches above, such as
		// 800 here; in these builders the second argument is always 0 or 1 and the last is always
		// false.
		key1 = new Key("打开", 0, 800, false);
		key2 = new Key("关闭", 0, 4000, false);
		key4 = new Key("模式", 0, 832, false);
		key5 = new Key("摇头", 0, 836, false);
		key6 = new Key("风类", 0, 837, false);
		key7 = new Key("风速", 0, 838, false);
		key14 = new Key("定时", 0, 876, false);
		key15 = new Key("负离子", 1, 878, false);

		mKeyList.add(key1);
		mKeyList.add(key2);
		mKeyList.add(key4);
		mKeyList.add(key5);
		mKeyList.add(key6);
		mKeyList.add(key7);
		mKeyList.add(key14);
		mKeyList.add(key15);

		return mKeyList;
	}

	/**
	 * 将空调按键布局装入集合中
	 * 
	 * @return
	 */
	public List<Key> getAirCondKey() {
		// Builds twelve keys; key20, key26 and key27 are added after key9, so the field numbering
		// skips values but the list stays contiguous.
		mKeyList.clear();
		key1 = new Key("打开", 0, 800, false);
		key2 = new Key("关闭", 0, 4000, false);
		key3 = new Key("静音", 0, 804, false);
		key4 = new Key("温度+", 1, 811, false);
		key5 = new Key("温度-", 1, 812, false);
		key6 = new Key("模式", 0, 832, false);
		key7 = new Key("风量", 0, 833, false);
		key8 = new Key("左右扫风", 0, 834, false);
		key9 = new Key("上下扫风", 0, 835, false);
		key20 = new Key("定时", 0, 876, false);

		key26 = new Key("一键冷", 0, 882, false);
		key27 = new Key("一键热", 0, 883, false);
		mKeyList.add(key1);
		mKeyList.add(key2);
		mKeyList.add(key3);
		mKeyList.add(key4);
		mKeyList.add(key5);
		mKeyList.add(key6);

		mKeyList.add(key7);
		mKeyList.add(key8);
		mKeyList.add(key9);
		mKeyList.add(key20);
		mKeyList.add(key26);
		mKeyList.add(key27);
		// Logs the list size, which is 12 after this method fills it.
		Log.i("Tag", "调用了获取空调遥控器的方法" + mKeyList.size());
		return mKeyList;
	}

	/**
	 * 将电视按键布局装入集合中
	 * 
	 * @return
	 */
	public List<Key> getTVKey() {
		// key48 holds the 4000 key here so that key2 can hold 801. The list order differs from
		// creation order: keys 1, 48, 2, the arrows and menu keys, then 2001 and 2002, the ten
		// digits, and finally 803, 804, 805, 806, 815 and 816, for 32 keys in total.
		mKeyList.clear();
		key1 = new Key("打开", 0, 800, false);
		key48 = new Key("关闭", 0, 4000, false);
		key2 = new Key("信源", 0, 801, false);
		key4 = new Key("回看", 0, 803, false);
		key5 = new Key("静音", 0, 804, false);
		key6 = new Key("数位", 1, 805, false);
		key7 = new Key("返回", 0, 806, false);
		key8 = new Key("频道+", 0, 807, false);
		key9 = new Key("频道-", 0, 808, false);
		key10 = new Key("音量+", 0, 809, false);
		key11 = new Key("音量-", 0, 810, false);
		key12 = new Key("记忆键1", 1, 815, false);
		key13 = new Key("记忆键 2", 1, 816, false);
		key14 = new Key("OK", 0, 817, false);
		key15 = new Key("菜单", 0, 822, false);
		key16 = new Key("上翻", 0, 818, false);
		key17 = new Key("下翻", 0, 819, false);
		key18 = new Key("左翻", 0, 820, false);
		key19 = new Key("右翻", 0, 821, false);
		key20 = new Key("退出", 0, 823, false);
		key25 = new Key("收藏", 0, 2001, false);
		key26 = new Key("数字", 0, 2002, false);

		key38 = new Key("数字0", 0, 0, false);
		key39 = new Key("数字1", 0, 1, false);
		key40 = new Key("数字2", 0, 2, false);
		key41 = new Key("数字3", 0, 3, false);
		key42 = new Key("数字4", 0, 4, false);
		key43 = new Key("数字5", 0, 5, false);
		key44 = new Key("数字6", 0, 6, false);
		key45 = new Key("数字7", 0, 7, false);
		key46 = new Key("数字8", 0, 8, false);
		key47 = new Key("数字9", 0, 9, false);

		mKeyList.add(key1);
		mKeyList.add(key48);
		mKeyList.add(key2);
		mKeyList.add(key8);
		mKeyList.add(key9);
		mKeyList.add(key10);
		mKeyList.add(key11);
		mKeyList.add(key14);
		mKeyList.add(key15);
		mKeyList.add(key16);
		mKeyList.add(key17);
		mKeyList.add(key18);
		mKeyList.add(key19);
		mKeyList.add(key20);

		mKeyList.add(key25);
		mKeyList.add(key26);

		mKeyList.add(key38);
		mKeyList.add(key39);
		mKeyList.add(key40);
		mKeyList.add(key41);
		mKeyList.add(key42);
		mKeyList.add(key43);
		mKeyList.add(key44);
		mKeyList.add(key45);
		mKeyList.add(key46);
		mKeyList.add(key47);

		// These six keys were created near the top but are added after the digits, so they come
		// last in the returned list.
		mKeyList.add(key4);
		mKeyList.add(key5);
		mKeyList.add(key6);
		mKeyList.add(key7);
		mKeyList.add(key12);
		mKeyList.add(key13);

		return mKeyList;
	}

	/**
	 * 将卫星机按键布局装入集合中
	 * 
	 * @return
	 */
	public List<Key> getSeteliteKey() {
		// Adds 29 keys, ending with the -90 key; since getDrawableResId has no case for -90,
		// asking for that key's drawable returns whatever id was stored before.
		mKeyList.clear();
		key1 = new Key("打开", 0, 800, false);
		key2 = new Key("关闭", 0, 4000, false);
		key3 = new Key("静音", 0, 804, false);
		key4 = new Key("返回", 1, 806, false);
		key5 = new Key("音量+", 0, 809, false);
		key6 = new Key("音量-", 0, 810, false);
		key7 = new Key("放大", 0, 813, false);
		key8 = new Key("缩小", 0, 814, false);
		key9 = new Key("OK", 0, 817, false);
		key10 = new Key("上翻", 0, 818, false);
		key11 = new Key("下翻", 0, 819, false);
		key12 = new Key("左翻", 0, 820, false);
		key13 = new Key("右翻", 0, 821, false);
		key14 = new Key("菜单", 1, 822, false);
		key15 = new Key("退出", 1, 823, false);
		key16 = new Key("分屏", 1, 847, false);
		key17 = new Key("冻结", 1, 848, false);
		key18 = new Key("重置", 1, 849, false);
		key19 = new Key("视频", 1, 850, false);
		key20 = new Key("连续+", 1, 854, false);
		key21 = new Key("连续-", 1, 855, false);
		key22 = new Key("连续右", 1, 856, false);
		key23 = new Key("连续左", 1, 857, false);
		key24= new Key("自动", 1, 900, false);
		key25 = new Key("信号", 1, 901, false);
		key26 = new Key("亮度", 1, 902, false);
		key27= new Key("电脑", 1, 903, false);
		key28= new Key("数字", 1, 2002, false);
		
		// The label here differs from keyNameMap's name for -90; this Key carries its own label.
		key40= new Key("记忆键" ,1, -90, false);
		
		mKeyList.add(key1);
		mKeyList.add(key2);
		mKeyList.add(key3);
		mKeyList.add(key4);
		mKeyList.add(key5);
		mKeyList.add(key6);
		mKeyList.add(key7);
		mKeyList.add(key8);
		mKeyList.add(key9);
		mKeyList.add(key10);
		mKeyList.add(key11);
		mKeyList.add(key12);
		mKeyList.add(key13);
		mKeyList.add(key14);
		mKeyList.add(key15);
		mKeyList.add(key16);
		mKeyList.add(key17);
		mKeyList.add(key18);
		mKeyList.add(key19);
		mKeyList.add(key20);
		mKeyList.add(key21);
		mKeyList.add(key22);
		mKeyList.add(key23);
		mKeyList.add(key24);
		mKeyList.add(key25);
		mKeyList.add(key26);
		mKeyList.add(key27);
		mKeyList.add(key28);
		mKeyList.add(key40);
		
		

		return mKeyList;
	}

	/**
	 * 将机顶盒按键布局装入集合中
	 * 
	 * @return
	 */
	public List<Key> getBoxKey() {
		// key3 and key4 are not assigned or added here, so the list has 33 keys: 800 and 4000, 19
		// keys from key5 to key23, 1010 and 1011, and the ten digits.
		mKeyList.clear();
		key1 = new Key("打开", 0, 800, false);
		key2 = new Key("关闭", 0, 4000, false);
		key5 = new Key("静音", 0, 804, false);
		key6 = new Key("数位", 1, 805, false);
		key7 = new Key("返回", 0, 806, false);
		key8 = new Key("频道+", 0, 807, false);
		key9 = new Key("频道-", 0, 808, false);
		key10 = new Key("音量+", 0, 809, false);
		key11 = new Key("音量-", 0, 810, false);
		key12 = new Key("OK", 0, 817, false);
		key13 = new Key("上翻", 0, 818, false);
		key14 = new Key("下翻", 0, 819, false);
		key15 = new Key("左翻", 0, 820, false);
		key16 = new Key("右翻", 0, 821, false);
		key17 = new Key("菜单", 0, 822, false);
		key18 = new Key("前进", 0, 824, false);
		key19 = new Key("后退", 0, 825, false);
		key20 = new Key("暂停/播放", 0, 826, false);
		key21 = new Key("停止", 0, 827, false);
		key22 = new Key("上一个", 0, 828, false);
		key23 = new Key("下一个", 0, 829, false);

		key30 = new Key("首页", 0, 1010, false);
		key31 = new Key("设置", 0, 1011, false);

		key43 = new Key("数字0", 0, 0, false);
		key44 = new Key("数字1", 0, 1, false);
		key45 = new Key("数字2", 0, 2, false);
		key46 = new Key("数字3", 0, 3, false);
		key47 = new Key("数字4", 0, 4, false);
		key48 = new Key("数字5", 0, 5, false);
		key49 = new Key("数字6", 0, 6, false);
		key50 = new Key("数字7", 0, 7, false);
		key51 = new Key("数字8", 0, 8, false);
		key52 = new Key("数字9", 0, 9, false);

		mKeyList.add(key1);
		mKeyList.add(key2);

		mKeyList.add(key5);
		mKeyList.add(key6);
		mKeyList.add(key7);
		mKeyList.add(key8);
		mKeyList.add(key9);
		mKeyList.add(key10);
		mKeyList.add(key11);
		mKeyList.add(key12);
		mKeyList.add(key13);
		mKeyList.add(key14);
		mKeyList.add(key15);
		mKeyList.add(key16);
		mKeyList.add(key17);
		mKeyList.add(key18);
		mKeyList.add(key19);
		mKeyList.add(key20);
		mKeyList.add(key21);
		mKeyList.add(key22);
		mKeyList.add(key23);

		mKeyList.add(key30);
		mKeyList.add(key31);

		mKeyList.add(key43);
		mKeyList.add(key44);
		mKeyList.add(key45);
		mKeyList.add(key46);
		mKeyList.add(key47);
		mKeyList.add(key48);
		mKeyList.add(key49);
		mKeyList.add(key50);
		mKeyList.add(key51);
		mKeyList.add(key52);

		return mKeyList;
	}

	/**
	 * 将投影仪按键布局装入集合中
	 * 
	 * @return
	 */
	public List<Key> getProjectorKey() {
		// Builds 35 keys: 19 from key1 to key15 and the 847 to 850 group, five more from 900 to
		// 903 and 2002, the ten digits, and the -90 key last.
		mKeyList.clear();
		key1 = new Key("打开", 0, 800, false);
		key2 = new Key("关闭", 0, 4000, false);
		key3 = new Key("静音", 0, 804, false);
		key4 = new Key("返回", 0, 806, false);
		key5 = new Key("音量+", 0, 809, false);
		key6 = new Key("音量-", 0, 810, false);
		key7 = new Key("放大", 0, 813, false);
		key8 = new Key("缩小", 0, 814, false);
		key9 = new Key("OK", 0, 817, false);
		key10 = new Key("上翻", 0, 818, false);
		key11 = new Key("下翻", 0, 819, false);
		key12 = new Key("左翻", 0, 820, false);
		key13 = new Key("右翻", 0, 821, false);
		key14 = new Key("菜单", 0, 822, false);
		key15 = new Key("退出", 0, 823, false);
		key16 = new Key("分屏", 1, 847, false);
		key17 = new Key("冻结", 1, 848, false);
		key18 = new Key("重置", 1, 849, false);
		key19 = new Key("视频", 1, 850, false);

		key24 = new Key("自动", 1, 900, false);
		key25 = new Key("信号", 1, 901, false);
		key26 = new Key("亮度", 1, 902, false);
		key27 = new Key("电脑", 1, 903, false);
		key28 = new Key("数字", 0, 2002, false);

		key40 = new Key("记忆键", 0, -90, false);

		key43 = new Key("数字0", 1, 0, false);
		key44 = new Key("数字1", 1, 1, false);
		key45 = new Key("数字2", 1, 2, false);
		key46 = new Key("数字3", 1, 3, false);
		key47 = new Key("数字4", 1, 4, false);
		key48 = new Key("数字5", 1, 5, false);
		key49 = new Key("数字6", 1, 6, false);
		key50 = new Key("数字7", 1, 7, false);
		key51 = new Key("数字8", 1, 8, false);
		key52 = new Key("数字9", 1, 9, false);

		mKeyList.add(key1);
		mKeyList.add(key2);
		mKeyList.add(key3);
		mKeyList.add(key4);
		mKeyList.add(key5);
		mKeyList.add(key6);
		mKeyList.add(key7);
		mKeyList.add(key8);
		mKeyList.add(key9);
		mKeyList.add(key10);
		mKeyList.add(key11);
		mKeyList.add(key12);
		mKeyList.add(key13);
		mKeyList.add(key14);
		mKeyList.add(key15);
		mKeyList.add(key16);
		mKeyList.add(key17);
		mKeyList.add(key18);
		mKeyList.add(key19);

		mKeyList.add(key24);
		mKeyList.add(key25);
		mKeyList.add(key26);
		mKeyList.add(key27);
		mKeyList.add(key28);

		mKeyList.add(key43);
		mKeyList.add(key44);
		mKeyList.add(key45);
		mKeyList.add(key46);
		mKeyList.add(key47);
		mKeyList.add(key48);
		mKeyList.add(key49);
		mKeyList.add(key50);
		mKeyList.add(key51);
		mKeyList.add(key52);
		// key40 is created before the digits but added after them, so the -90 key ends the list.
		mKeyList.add(key40);

		return mKeyList;

	}

	/**
	 * 新风按键集合
	 * 
	 * @return
	 */
	public List<Key> getAirFreshKey() {
		// Builds 37 keys: 26 from key1 to key26, then the -90 key and the ten digits, added in
		// field order.
		mKeyList.clear();
		key1 = new Key("打开", 0, 800, false);
		key2 = new Key("关闭", 0, 4000, false);
		key3 = new Key("频道+", 0, 807, false);
		key4 = new Key("频道-", 0, 808, false);
		key5 = new Key("音量+", 0, 809, false);
		key6 = new Key("音量-", 0, 810, false);
		key7 = new Key("温度+", 1, 811, false);
		key8 = new Key("温度-", 1, 812, false);
		key9 = new Key("放大", 0, 813, false);
		key10 = new Key("缩小", 0, 814, false);
		key11 = new Key("OK", 0, 817, false);
		key12 = new Key("上翻", 0, 818, false);
		key13 = new Key("下翻", 0, 819, false);
		key14 = new Key("左翻", 0, 820, false);
		key15 = new Key("右翻", 0, 821, false);
		key16 = new Key("前进", 1, 824, false);
		key17 = new Key("后退", 1, 825, false);
		key18 = new Key("暂停/播放", 1, 826, false);
		key19 = new Key("停止", 1, 827, false);

		key20 = new Key("顶部", 1, 830, false);
		key21 = new Key("底部", 1, 831, false);

		key22 = new Key("连续+", 1, 854, false);
		key23 = new Key("连续-", 1, 855, false);
		key24 = new Key("连续右", 1, 856, false);
		key25 = new Key("连续左", 1, 857, false);
		key26 = new Key("数字", 1, 2002, false);

		key38 = new Key("记忆键", 0, -90, false);
		key39 = new Key("数字0", 0, 0, false);
		key40 = new Key("数字1", 0, 1, false);
		key41 = new Key("数字2", 0, 2, false);
		key42 = new Key("数字3", 0, 3, false);
		key43 = new Key("数字4", 0, 4, false);
		key44 = new Key("数字5", 0, 5, false);
		key45 = new Key("数字6", 0, 6, false);
		key46 = new Key("数字7", 0, 7, false);
		key47 = new Key("数字8", 0, 8, false);
		key48 = new Key("数字9", 0, 9, false);

		mKeyList.add(key1);
		mKeyList.add(key2);
		mKeyList.add(key3);
		mKeyList.add(key4);
		mKeyList.add(key5);
		mKeyList.add(key6);
		mKeyList.add(key7);
		mKeyList.add(key8);
		mKeyList.add(key9);
		mKeyList.add(key10);
		mKeyList.add(key11);
		mKeyList.add(key12);
		mKeyList.add(key13);
		mKeyList.add(key14);
		mKeyList.add(key15);
		mKeyList.add(key16);
		mKeyList.add(key17);
		mKeyList.add(key18);
		mKeyList.add(key19);
		mKeyList.add(key20);
		mKeyList.add(key21);
		mKeyList.add(key22);
		mKeyList.add(key23);
		mKeyList.add(key24);
		mKeyList.add(key25);
		mKeyList.add(key26);

		mKeyList.add(key38);
		mKeyList.add(key39);
		mKeyList.add(key40);
		mKeyList.add(key41);
		mKeyList.add(key42);
		mKeyList.add(key43);
		mKeyList.add(key44);
		mKeyList.add(key45);
		mKeyList.add(key46);
		mKeyList.add(key47);
		mKeyList.add(key48);

		return mKeyList;
	}

	/**
	 * 音箱按键集合
	 * 
	 * @return
	 */
	public List<Key> getAudioKey() {
		// Builds 31 keys: 21 from key1 to key21 followed by the ten digits; key22 to key32 are not
		// touched here.
		mKeyList.clear();
		key1 = new Key("打开", 0, 800, false);
		key2 = new Key("关闭", 0, 4000, false);
		key3 = new Key("静音", 0, 804, false);
		key4 = new Key("音量+", 0, 809, false);
		key5 = new Key("音量-", 0, 810, false);
		key6 = new Key("OK", 0, 817, false);
		key7 = new Key("上翻", 0, 818, false);
		key8 = new Key("下翻", 0, 819, false);
		key9 = new Key("左翻", 0, 820, false);
		key10 = new Key("右翻", 0, 821, false);
		key11 = new Key("菜单", 1, 822, false);
		key12 = new Key("前进", 1, 824, false);
		key13 = new Key("后退", 1, 825, false);
		key14 = new Key("暂停/播放", 1, 826, false);
		key15 = new Key("停止", 1, 827, false);

		key16 = new Key("顶部", 1, 830, false);
		key17 = new Key("底部", 1, 831, false);

		key18 = new Key("标题", 1, 840, false);
		key19 = new Key("声道", 1, 844, false);
		key20 = new Key("第二电源", 1, 1800, false);
		key21 = new Key("数字", 1, 2002, false);

		key33 = new Key("数字0", 1, 0, false);
		key34 = new Key("数字1", 1, 1, false);
		key35 = new Key("数字2", 1, 2, false);
		key36 = new Key("数字3", 1, 3, false);
		key37 = new Key("数字4", 1, 4, false);
		key38 = new Key("数字5", 1, 5, false);
		key39 = new Key("数字6", 1, 6, false);
		key40 = new Key("数字7", 1, 7, false);
		key41 = new Key("数字8", 1, 8, false);
		key42 = new Key("数字9", 1, 9, false);

		mKeyList.add(key1);
		mKeyList.add(key2);
		mKeyList.add(key3);
		mKeyList.add(key4);
		mKeyList.add(key5);
		mKeyList.add(key6);
		mKeyList.add(key7);
		mKeyList.add(key8);
		mKeyList.add(key9);
		mKeyList.add(key10);
		mKeyList.add(key11);
		mKeyList.add(key12);
		mKeyList.add(key13);
		mKeyList.add(key14);
		mKeyList.add(key15);
		mKeyList.add(key16);
		mKeyList.add(key17);
		mKeyList.add(key18);
		mKeyList.add(key19);
		mKeyList.add(key20);
		mKeyList.add(key21);
		mKeyList.add(key33);
		mKeyList.add(key34);
		mKeyList.add(key35);
		mKeyList.add(key36);
		mKeyList.add(key37);
		mKeyList.add(key38);
		mKeyList.add(key39);
		mKeyList.add(key40);
		mKeyList.add(key41);
		mKeyList.add(key42);

		return mKeyList;
	}

	/**
	 * 单反相机按键集合
	 * 
	 * @return
	 */
	public List<Key> getCameraKey() {
		// Builds 14 keys in field order, with no digit or memory keys.
		mKeyList.clear();
		key1 = new Key("打开", 0, 800, false);
		key2 = new Key("关闭", 0, 4000, false);
		key3 = new Key("OK", 0, 817, false);
		key4 = new Key("上翻", 0, 818, false);
		key5 = new Key("下翻", 0, 819, false);
		key6 = new Key("左翻", 0, 820, false);
		key7 = new Key("右翻", 0, 821, false);
		key8 = new Key("菜单", 1, 822, false);
		key9 = new Key("主键", 1, 852, false);
		key10 = new Key("副键", 1, 853, false);
		key11 = new Key("连续+", 1, 854, false);
		key12 = new Key("连续-", 1, 855, false);
		key13 = new Key("连续右", 1, 856, false);
		key14 = new Key("连续左", 1, 857, false);
		mKeyList.add(key1);
		mKeyList.add(key2);
		mKeyList.add(key3);
		mKeyList.add(key4);
		mKeyList.add(key5);
		mKeyList.add(key6);
		mKeyList.add(key7);
		mKeyList.add(key8);
		mKeyList.add(key9);
		mKeyList.add(key10);
		mKeyList.add(key11);
		mKeyList.add(key12);
		mKeyList.add(key13);
		mKeyList.add(key14);

		return mKeyList;
	}

	/**
	 * 取暖器按键集合
	 * 
	 * @return
	 */
	public List<Key> getHeaterKey() {
		// Builds the same 37 codes, in the same order, as getAirFreshKey; the only difference is
		// that the digit keys here pass 1 as the second argument where getAirFreshKey passes 0.
		mKeyList.clear();
		key1 = new Key("打开", 0, 800, false);
		key2 = new Key("关闭", 0, 4000, false);
		key3 = new Key("频道+", 0, 807, false);
		key4 = new Key("频道-", 0, 808, false);
		key5 = new Key("音量+", 0, 809, false);
		key6 = new Key("音量-", 0, 810, false);
		key7 = new Key("温度+", 1, 811, false);
		key8 = new Key("温度-", 1, 812, false);
		key9 = new Key("放大", 0, 813, false);
		key10 = new Key("缩小", 0, 814, false);
		key11 = new Key("OK", 0, 817, false);
		key12 = new Key("上翻", 0, 818, false);
		key13 = new Key("下翻", 0, 819, false);
		key14 = new Key("左翻", 0, 820, false);
		key15 = new Key("右翻", 0, 821, false);
		key16 = new Key("前进", 1, 824, false);
		key17 = new Key("后退", 1, 825, false);
		key18 = new Key("暂停/播放", 1, 826, false);
		key19 = new Key("停止", 1, 827, false);

		key20 = new Key("顶部", 1, 830, false);
		key21 = new Key("底部", 1, 831, false);

		key22 = new Key("连续+", 1, 854, false);
		key23 = new Key("连续-", 1, 855, false);
		key24 = new Key("连续右", 1, 856, false);
		key25 = new Key("连续左", 1, 857, false);
		key26 = new Key("数字", 1, 2002, false);

		key38 = new Key("记忆键", 0, -90, false);
		key39 = new Key("数字0", 1, 0, false);
		key40 = new Key("数字1", 1, 1, false);
		key41 = new Key("数字2", 1, 2, false);
		key42 = new Key("数字3", 1, 3, false);
		key43 = new Key("数字4", 1, 4, false);
		key44 = new Key("数字5", 1, 5, false);
		key45 = new Key("数字6", 1, 6, false);
		key46 = new Key("数字7", 1, 7, false);
		key47 = new Key("数字8", 1, 8, false);
		key48 = new Key("数字9", 1, 9, false);

		mKeyList.add(key1);
		mKeyList.add(key2);
		mKeyList.add(key3);
		mKeyList.add(key4);
		mKeyList.add(key5);
		mKeyList.add(key6);
		mKeyList.add(key7);
		mKeyList.add(key8);
		mKeyList.add(key9);
		mKeyList.add(key10);
		mKeyList.add(key11);
		mKeyList.add(key12);
		mKeyList.add(key13);
		mKeyList.add(key14);
		mKeyList.add(key15);
		mKeyList.add(key16);
		mKeyList.add(key17);
		mKeyList.add(key18);
		mKeyList.add(key19);
		mKeyList.add(key20);
		mKeyList.add(key21);
		mKeyList.add(key22);
		mKeyList.add(key23);
		mKeyList.add(key24);
		mKeyList.add(key25);
		mKeyList.add(key26);

		mKeyList.add(key38);
		mKeyList.add(key39);
		mKeyList.add(key40);
		mKeyList.add(key41);
		mKeyList.add(key42);
		mKeyList.add(key43);
		mKeyList.add(key44);
		mKeyList.add(key45);
		mKeyList.add(key46);
		mKeyList.add(key47);
		mKeyList.add(key48);

		return mKeyList;
	}

	/**
	 * DVD按键集合
	 * 
	 * @return
	 */
	public List<Key> getDVDKey() {
		// Builds 34 keys: 16 from key1 to key16, then 839 and 842 to 851, then 2001 and 2002, then
		// the ten digits; fields such as key17 and key18 are skipped.
		mKeyList.clear();
		key1 = new Key("打开", 0, 800, false);
		key2 = new Key("关闭", 0, 4000, false);
		key3 = new Key("静音", 0, 804, false);
		key4 = new Key("返回", 0, 806, false);
		key5 = new Key("音量+", 0, 809, false);
		key6 = new Key("音量-", 0, 810, false);
		key7 = new Key("OK", 0, 817, false);
		key8 = new Key("上翻", 0, 818, false);
		key9 = new Key("下翻", 0, 819, false);
		key10 = new Key("左翻", 0, 820, false);
		key11 = new Key("右翻", 0, 821, false);
		key12 = new Key("菜单", 0, 822, false);
		key13 = new Key("前进", 0, 824, false);
		key14 = new Key("后退", 0, 825, false);
		key15 = new Key("暂停/播放", 0, 826, false);
		key16 = new Key("停止", 0, 827, false);

		key19 = new Key("开/关仓", 0, 839, false);
		key22 = new Key("语言", 1, 842, false);
		key23 = new Key("屏幕", 1, 843, false);
		key24 = new Key("声道", 1, 844, false);
		key25 = new Key("字幕", 1, 845, false);
		key26 = new Key("慢放", 1, 851, false);

		key33 = new Key("收藏", 0, 2001, false);
		key34 = new Key("数字", 0, 2002, false);

		key47 = new Key("数字0", 0, 0, false);
		key48 = new Key("数字1", 0, 1, false);
		key49 = new Key("数字2", 0, 2, false);
		key50 = new Key("数字3", 0, 3, false);
		key51 = new Key("数字4", 0, 4, false);
		key52 = new Key("数字5", 0, 5, false);
		key53 = new Key("数字6", 0, 6, false);
		key54 = new Key("数字7", 0, 7, false);
		key55 = new Key("数字8", 0, 8, false);
		key56 = new Key("数字9", 0, 9, false);

		mKeyList.add(key1);
		mKeyList.add(key2);
		mKeyList.add(key3);
		mKeyList.add(key4);
		mKeyList.add(key5);
		mKeyList.add(key6);
		mKeyList.add(key7);
		mKeyList.add(key8);
		mKeyList.add(key9);
		mKeyList.add(key10);
		mKeyList.add(key11);
		mKeyList.add(key12);
		mKeyList.add(key13);
		mKeyList.add(key14);
		mKeyList.add(key15);
		mKeyList.add(key16);
		mKeyList.add(key19);
		mKeyList.add(key22);
		mKeyList.add(key23);
		mKeyList.add(key24);
		mKeyList.add(key25);
		mKeyList.add(key26);
		mKeyList.add(key33);
		mKeyList.add(key34);

		mKeyList.add(key47);
		mKeyList.add(key48);
		mKeyList.add(key49);
		mKeyList.add(key50);
		mKeyList.add(key51);
		mKeyList.add(key52);
		mKeyList.add(key53);
		mKeyList.add(key54);
		mKeyList.add(key55);
		mKeyList.add(key56);

		return mKeyList;
	}
	/**
	 * 插座按键
	 * @return
	 */
	public List<Key> getSocketKey() {
		// The smallest layout: only the 800 and 4000 keys.
		mKeyList.clear();
		key1 = new Key("打开", 0, 800, false);
		key2 = new Key("关闭", 0, 4000, false);
		mKeyList.add(key1);
		mKeyList.add(key2);
		return mKeyList;
	}

	/**
	 * 灯光按键
	 * 
	 * @return
	 */
	public List<Key> getLightKey() {
		// Builds 18 keys: 800, 4000, the four 854 to 857 keys, 2002, the -90 key and the ten
		// digits.
		mKeyList.clear();
		key1 = new Key("打开", 0, 800, false);
		key2 = new Key("关闭", 0, 4000, false);
		key3 = new Key("连续+", 1, 854, false);
		key4 = new Key("连续-", 1, 855, false);
		key5 = new Key("连续右", 1, 856, false);
		key6 = new Key("连续左", 1, 857, false);
		key7 = new Key("数字", 1, 2002, false);

		key19 = new Key("记忆键", 0, -90, false);
		key20 = new Key("数字0", 1, 0, false);
		key21 = new Key("数字1", 1, 1, false);
		key22 = new Key("数字2", 1, 2, false);
		key23 = new Key("数字3", 1, 3, false);
		key24 = new Key("数字4", 1, 4, false);
		key25 = new Key("数字5", 1, 5, false);
		key26 = new Key("数字6", 1, 6, false);
		key27 = new Key("数字7", 1, 7, false);
		key28 = new Key("数字8", 1, 8, false);
		key29 = new Key("数字9", 1, 9, false);

		mKeyList.add(key1);
		mKeyList.add(key2);
		mKeyList.add(key3);
		mKeyList.add(key4);
		mKeyList.add(key5);
		mKeyList.add(key6);
		mKeyList.add(key7);
		mKeyList.add(key19);
		mKeyList.add(key20);
		mKeyList.add(key21);
		mKeyList.add(key22);
		mKeyList.add(key23);
		mKeyList.add(key24);
		mKeyList.add(key25);
		mKeyList.add(key26);
		mKeyList.add(key27);
		mKeyList.add(key28);
		mKeyList.add(key29);

		return mKeyList;
	}

	/**
	 * 将自定义的key的值填充进list
	 * 
	 * @param key
	 */
	public void addDIYKey(Key key) {
		// The flag is set on the passed object before storing it, so any other list holding the
		// same Key sees the change. There is no duplicate check: adding the same key twice stores
		// it twice. Because builders create new Key objects on every call, keys added here are not
		// replaced when a layout is rebuilt.
		key.setIsSignLayoutShowm(0);
		mDIYKetList.add(key);
		Log.i("Tag", "添加了按键 = " + key.getName() + " " + key.getCodeValue());
	}

	/**
	 * 设置自定义按键列表
	 * 
	 * @param listKay
	 */
	public void setDIYKeyList(List<Key> listKay) {
		// Keeps the caller's list itself rather than copying it. A null list makes the later
		// clear, addDIYKey and getDIYKeyList calls throw, since each of them uses the list.
		this.mDIYKetList = listKay;

	}

	/**
	 * 获得自定义按键列表
	 * 
	 * @return
	 */
	public List<Key> getDIYKeyList() {
		// Logs the size before returning the live list, so callers get the stored object, not a
		// snapshot.
		Log.i("wmy","获得按键列表长度 = "+mDIYKetList.size());
		return mDIYKetList;
	}

	/**
	 * 字符串的键值数组转换为字节数组（键值传输格式为Byte[]）
	 * 
	 * @param hexCode
	 *            传入的字符串键值
	 * @return 字节数组
	 */
	public static byte[] hex2byte(String hexCode) {

		// The same index is reused for both loops below.
		int i = 0; // 录当前需要转换的位置下标值

		// Spaces are stripped first, so "0A FF" and "0AFF" give the same bytes. A null argument
		// throws here.
		hexCode = hexCode.replace(" ", "");
		// Integer division drops an odd trailing character, so "ABC" yields one byte. Each pair is
		// parsed with a "#" prefix, which Integer.decode reads as hexadecimal, and then narrowed
		// with byteValue; for example "FF" parses to 255 and is stored as -1. A pair that is not
		// hex makes decode throw NumberFormatException.
		byte[] byteResult = new byte[hexCode.length() / 2]; // 定义传输用的字节数组
		// 循环将键值十六进制字符串转成字节定义为Byte[]
		for (i = 0; i < byteResult.length; i++) {
			// 从原字符串里的每隔两位截取到需要转换的字符串信息
			byteResult[i] = Integer.decode("#" + hexCode.substring(i * 2, i * 2 + 2)).byteValue();
		}
		// 在前面加两个固定头字节后返回新的字节数组
		byte[] framed = new byte[byteResult.length + 2];
		// Fixed two-byte prefix; byte2HexStr starts at index 2, so it skips exactly these bytes
		// and the two methods round-trip.
		framed[0] = 0x51; // 第一个头字节
		framed[1] = 0x40; // 第二个头字节
		for (i = 0; i < byteResult.length; i++) {
			// Each parsed byte moves two places right. For example, "0A FF" becomes {0x51, 0x40,
			// 0x0A, (byte) 0xFF}, which is four bytes for two hex pairs.
			framed[i + 2] = byteResult[i]; // 偏移两位按原始字节信息做信息传递
		}

		// The result is always two bytes longer than the number of complete hex pairs; empty input
		// gives just the two header bytes.
		return framed; // 返回处理过的字节信息数组给调用者
	}

	/**
	 * 字节数组转16进制字符串（跳过前两个头字节）
	 * 
	 * @param bytes
	 *            要转换的字节数组
	 * @return 转换拼接好的字符串
	 */
	public static String byte2HexStr(byte[] bytes) {

		// Arrays of length 2 or less skip the loop and produce an empty string.
		String hex = ""; // 定义字节数据转换过程辅助字符串
		StringBuilder sb = new StringBuilder(""); // 定义字节转整形之后的拼接字符串

		// 循环获取字节流每一位数据转成字符串做拼接连接
		for (int n = 2; n < bytes.length; n++) {

			// 将字节做8位操作进行位数处理再转为16进制字符串
			hex = Integer.toHexString(bytes[n] & 0xFF);
			// 判断是否为1，为1代表不足位数值前面需要补零处理
			sb.append((hex.length() == 1) ? "0" + hex : hex);
			// Masking with 0xFF turns a negative byte into 0 to 255 before formatting; for example
			// -1 becomes "ff", and 0x0A becomes "a", which is padded to "0a". {0x51, 0x40, 0x0A,
			// -1} therefore ends up as "0A FF" once uppercased and trimmed.
			sb.append(" "); // 每处理一个字节添加一个空格间隔处理

		}

		// Every call overwrites this static value, whatever the caller, so getCurrentKeyCode
		// reports only the most recent conversion.
		currentCodeValue = sb.toString().toUpperCase().trim();
		// The returned string is built the same way as the stored one, so the two are equal.
		return sb.toString().toUpperCase().trim(); // 返回大写的值

	}
	/**
	 * Static and shared by all callers; it stays null until byte2HexStr has run at least once.
	 */
	private static  String currentCodeValue;

	/**
	 * An instance method reading the static value, so it returns the last byte2HexStr output.
	 */
	public String getCurrentKeyCode() {
		return  currentCodeValue;
	}
}
