/*
 * Client for a SOAP web service that returns notices, gifts, server variables, ads, point-charge
 * offers and score rankings, and that caches ad and charge images in a private directory. Each
 * network call checks and sets its own volatile busy flag, then runs the ksoap2 request on a
 * worker thread that fills a result object and clears the flag in finally. Meanwhile a second
 * thread polls that flag every 200 ms, and the caller joins it, so the caller blocks for a bounded
 * time. Responses are mapped into the MX_* holder classes by the _Int/_Long/_String/_Date readers
 * and the _Ads/_Gift/_Rank/_Charge/_RankList builders. Requests and image caching rely on
 * MobirixSetUserInfo having set the directory, platform, test flag and USERINFO value, while
 * AdsLoadLocal reads back what _AdsSave stored.
 */
package com.ixvotec.door;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.ixvotec.act.ActMobirixCharge;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.kobjects.base64.Base64;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WSMobirixDoor {
	private static final String msLogTag = "MobirixDoor";
	protected static final String NAMESPACE = "";
	// @formatter:off
	private static String END_POINT_URL = FileUtil.decodePassword("", "");
	// @formatter:on
	private static final SimpleDateFormat iso8601fmt = new SimpleDateFormat("");
	/**
	 * Built by MobirixSetUserInfo and sent as the USERINFO property of every request; it stays
	 * null until that method runs.
	 */
	private static String msUSERINFO;
	/**
	 * Also selects the variant of the cached image file names, so files written in one mode are
	 * looked up under the same mode's name.
	 */
	private static boolean msTESTMODE;
	/**
	 * Chooses which callShop helper builds search and item intents in AdsClicked and
	 * ChargeClicked.
	 */
	private static int msPLATFORM;

	/**
	 * Passed to Context.getDir both by MobirixSetUserInfo and by AdsLoadLocal, so both resolve the
	 * same private directory.
	 */
	private static final String msAdsDir = "mobirix_ads";
	private static final String msAdsInfoFile = "";
	private static final String msAdsCurrentFile = "";
	/**
	 * Prefix of cached ad images; the ad id is appended, so each ad's image is downloaded at most
	 * once while the file exists.
	 */
	private static final String msAdsImageFile = "_ads_image_";
	/**
	 * Prefix of cached charge images, combined with the charge id by ChargeImageFilename.
	 */
	private static final String msChargeImageFile = "_charge_image_";

	/**
	 * Poll count of every waiter thread: 25 checks 200 ms apart, so a caller waits about 5000 ms
	 * at most before getting whatever the worker has written so far.
	 */
	public static final int TIME_CNT = 25;
	/**
	 * Cap in ms on joining the waiter thread; since 25 × 200 = 5000 ms is below 7000, the poll
	 * loop normally ends first and this only bounds a delayed waiter.
	 */
	public static final int TIME_WAIT = 7000;

	/**
	 * Values of msPLATFORM; a platform with no matching case in the click handlers leaves the
	 * intent null, so nothing is launched.
	 */
	public static final int PLATFORM_TSTORE = 1;
	public static final int PLATFORM_OLLEH = 3;
	public static final int PLATFORM_OZSTORE = 4;
	public static final int PLATFORM_GOOGLEMARKET = 5;

	/**
	 * Values of ADSKIND: WEB and INTENT both become ACTION_VIEW on the parsed COMMAND, while
	 * SEARCH and ITEM depend on msPLATFORM.
	 */
	public static final int ADSKIND_WEB = 1;
	public static final int ADSKIND_SEARCH = 2;
	public static final int ADSKIND_ITEM = 3;
	public static final int ADSKIND_INTENT = 4;

	/**
	 * Set only in MobirixSetUserInfo; _AdsSave, _AdsClear, ChargeGetImage and ChargeLoadImage
	 * resolve files against it and need that call first.
	 */
	private static File msDir; // 광고/충전 이미지 저장 디렉토리

	/**
	 * SOAP action strings passed to transport.call, one per request type, each paired with the
	 * METHOD_ name given to the request SoapObject.
	 */
	protected static final String SOAP_ACTION_DOOR = "";
	protected static final String SOAP_ACTION_NOTIFYGET = "";
	protected static final String SOAP_ACTION_VARGET = "";
	protected static final String SOAP_ACTION_GIFTGET = "";
	protected static final String SOAP_ACTION_GIFTRECEIVED = "";
	protected static final String SOAP_ACTION_ADSGET = "";
	protected static final String SOAP_ACTION_ADSCLICKLOG = "";
	protected static final String SOAP_ACTION_ITEMLOG = "";
	protected static final String SOAP_ACTION_RANKREGISTER = "";
	protected static final String SOAP_ACTION_RANKNEXT = "";
	protected static final String SOAP_ACTION_CHARGELIST = "";
	protected static final String SOAP_ACTION_CHARGECLICKLOG = "";
	protected static final String SOAP_ACTION_RANKREGISTERONEDAY = "";
	protected static final String SOAP_ACTION_RANKNEXTONEDAY = "";

	protected static final String METHOD_DOOR = "";
	protected static final String METHOD_NOTIFYGET = "";
	protected static final String METHOD_VARGET = "";
	protected static final String METHOD_GIFTGET = "";
	protected static final String METHOD_GIFTRECEIVED = "";
	protected static final String METHOD_ADSGET = "";
	protected static final String METHOD_ADSCLICKLOG = "";
	protected static final String METHOD_ITEMLOG = "";
	protected static final String METHOD_RANKREGISTER = "";
	protected static final String METHOD_RANKNEXT = "";
	protected static final String METHOD_CHARGELIST = "";
	protected static final String METHOD_CHARGECLICKLOG = "";
	protected static final String METHOD_RANKREGISTERONEDAY = "";
	protected static final String METHOD_RANKNEXTONEDAY = "";

	/**
	 * Busy flags, one per request type: set before the worker starts, cleared in its finally, and
	 * polled by the waiter; a call made while its flag is set returns at once with RET -1 and a
	 * null RETSTRING.
	 */
	protected static volatile boolean bMobirixDoorInfo = false;
	protected static volatile boolean bMobirixNotifyGet = false;
	protected static volatile boolean bMobirixVarGet = false;
	protected static volatile boolean bMobirixGiftGet = false;
	protected static volatile boolean bMobirixGiftReceived = false;
	protected static volatile boolean bMobirixAdsGet = false;
	protected static volatile boolean bMobirixAdsClickLog = false;
	protected static volatile boolean bMobirixItemLog = false;
	protected static volatile boolean bMobirixRankRegister = false;
	/**
	 * The rank calls hand their result from the worker to the caller through these static fields,
	 * which the caller reads only once the matching flag is clear.
	 */
	protected static volatile MX_RANKLIST MobirixRankRegisterList = null;
	protected static volatile boolean bMobirixRankNext = false;
	protected static volatile MX_RANKLIST MobirixRankNextList = null;
	protected static volatile boolean bMobirixRankRegisterOneDay = false;
	protected static volatile MX_RANKLIST MobirixRankRegisterOneDayList = null;
	protected static volatile boolean bMobirixRankNextOneDay = false;
	protected static volatile MX_RANKLIST MobirixRankNextOneDayList = null;
	protected static volatile boolean bMobirixChargeList = false;
	protected static volatile boolean bMobirixChargeReceiveLog = false;

	/**
	 * Clears every busy flag so new calls are accepted again, for example after a worker is stuck;
	 * it neither stops running workers nor clears the stored rank lists.
	 */
	public static void MobirixDoorInit() {
		bMobirixDoorInfo = false;
		bMobirixNotifyGet = false;
		bMobirixVarGet = false;
		bMobirixGiftGet = false;
		bMobirixGiftReceived = false;
		bMobirixAdsGet = false;
		bMobirixAdsClickLog = false;
		bMobirixItemLog = false;
		bMobirixRankRegister = false;
		bMobirixRankNext = false;
		bMobirixChargeList = false;
		bMobirixChargeReceiveLog = false;
		bMobirixRankRegisterOneDay = false;
		bMobirixRankNextOneDay = false;
	}

	/**
	 * Sample flow: sets test-mode user info, sends a comma-separated item log, registers a score
	 * asking for 3 rows, then pages with MobirixRankNext while full pages come back.
	 */
	public static void Test(Context context) {
		MobirixSetUserInfo(context, "1", 1, "", true);
		MX_RESULT rv;
		// 아이템 로그
		rv = MobirixItemLog("아이템1,1,아이템2,2,아이템3,3");
		if (rv.RET != 1) {
			Log.e(msLogTag, rv.RETSTRING);
		}

		// 랭킹 보내기
		MX_RANKLIST rl = MobirixRankRegister(0, 4, 0, 0, 0, "", 3);
		if (rl != null) {
			Log.i(msLogTag, rl.toString());
			for (;;) {
				// Paging ends on a null list or a short page: with 3 rows the next request starts
				// at RANKLIST[2].RANKORDER, with 2 rows the loop stops.
				if ((rl == null) || (rl.COUNT != 3)) {
					break;
				}
				rl = MobirixRankNext(0, 3, rl.RANKLIST[2].RANKORDER);
				Log.i(msLogTag, rl.toString());
			}
		}
	}

	/**
	 * The code treats RET 1 as success in most calls; -1 means busy (RETSTRING null) or an
	 * exception (RETSTRING holds its text), and 0 means the worker had not written an answer when
	 * the wait ended.
	 */
	public static class MX_RESULT {
		public int RET;
		public String RETSTRING;
	}

	/**
	 * Filled by MobirixDoorInfo; NOTIFY, GIFT, ADS and VARLIST are set only when RET is 1, and the
	 * ad also drives the local ad cache.
	 */
	public static class MX_DOORINFO extends MX_RESULT {
		public long NOTIFYID;// 공지사항 아이디입니다.
		public String NOTIFY;// 공지사항 내용입니다.
		public MX_GIFT GIFT;// 선물 정보입니다.
		public MX_ADS ADS;// 광고 정보입니다.
		public Map<String, String> VARLIST; // 변수 정보리스트입니다.

		@Override
		public String toString() {
			// The notice line is included only when NOTIFYID > 0, the ad line only when ADS is
			// present, and the gift line only when its GIFTID > 0.
			String info = "<<DOORINFO>>\n";
			if (NOTIFYID > 0) {
				info = "<<DOORINFO>>\n" + "<공지사항> id(" + NOTIFYID + ") " + NOTIFY + "\n";
			}
			if (ADS != null) {
				info += ADS.ID + " Kind: " + ADS.ADSKIND + " " + ADS.COMMAND + "\n";
			}
			if ((GIFT != null) && (GIFT.GIFTID > 0)) {
				info += GIFT.toString() + "\n";
			}
			return info;
		}
	}

	/**
	 * VARLIST is built by MobirixVarGet from '#'-separated name/value pairs in RETSTRING, and
	 * stays null when fewer than two fields arrive.
	 */
	public static class MX_VARLIST extends MX_RESULT {
		public Map<String, String> VARLIST; // 변수 정보리스트입니다.
	}

	/**
	 * Built by _Gift; a GIFTID of 0 means the id was missing or not numeric.
	 */
	public static class MX_GIFT {
		public long GIFTID;			// 선물 고유 아이디 (받았을 때 처리를 위해 사용)
		public String GIFT;			// 선물내용
		public String COMMENT;		// 선물코멘트가 담겨있습니다.
		public Date DATEREG;		// 선물받은 날짜가 담겨 있습니다.

		@Override
		public String toString() {
			// Returns an empty string for a gift without a positive id, so MX_DOORINFO.toString
			// prints nothing for it.
			if (GIFTID > 0) {
				return "<GIFT> id(" + GIFTID + ") GIFT(" + GIFT + ") COMMENT(" + COMMENT + ")";
			} else {
				return "";
			}
		}
	}

	/**
	 * COUNT is clamped to the entries actually present, so GIFT has exactly COUNT elements when
	 * COUNT > 0 and is null otherwise.
	 */
	public static class MX_GIFTLIST extends MX_RESULT {
		public int COUNT;
		public MX_GIFT[] GIFT;
	}

	/**
	 * Server ad record built by _Ads; _AdsSave persists ID, IMAGEFILE, ADSKIND, COMMAND and INFO,
	 * and the other fields are only carried along.
	 */
	public static class MX_ADS {
		public long ID;            // 광고 아이디
		public int ENABLE;         // 상태
		public int PLATFORM;       // 스토어 1=SK, 3=KT, 4=LG, 5=Google Market
		public int AGELIMIT;       // 광고나이제한
		public int ADSKIND;        // 광고 형태 1:URL, 2:마켓검색, 3:상품페이지, 4:const(Intent)
		public String COMMAND;     // 명령어(url, 마켓검색키워드, Intent로 처리될 문자열)
		public int WIDTH;          // 이미지 가로
		public int HEIGHT;         // 이미지 세로
		public String IMAGEFILE;   // 이미지 url
		public String INFO;        // 광고 타이틀 문자열
	}

	/**
	 * Ad rebuilt by AdsLoadLocal from cached files: IMAGEFILE here is the local absolute path of
	 * the cached image, not the download URL.
	 */
	public static class MX_ADSINFO {
		public long ID;
		public Bitmap IMAGE;
		public String IMAGEFILE;
		public int ADSKIND;
		public String COMMAND;
		public String INFO;

		public String toString() {
			// Any ADSKIND outside the four constants prints as "unknown".
			String sADSKIND = "unknown";
			switch (ADSKIND) {
			case ADSKIND_WEB:
				sADSKIND = "Web";
				break;
			case ADSKIND_SEARCH:
				sADSKIND = "Market Search";
				break;
			case ADSKIND_ITEM:
				sADSKIND = "Market Item";
				break;
			case ADSKIND_INTENT:
				sADSKIND = "Intent View";
				break;
			}
			return "" + ID + ") kind(" + sADSKIND + ") cmd(" + COMMAND + ") info(" + INFO + ")";
		}

		/**
		 * Recycles the bitmap when the holder is collected, so IMAGE must not be used after the
		 * MX_ADSINFO itself is no longer referenced.
		 */
		protected void finalize() throws Throwable {
			if (IMAGE != null)
				IMAGE.recycle();
			super.finalize();
		};
	}

	/**
	 * ADSLIST has exactly COUNT elements after clamping; only element 0 is cached by
	 * MobirixAdsGet.
	 */
	public static class MX_ADSLIST extends MX_RESULT {
		public int COUNT;
		public MX_ADS[] ADSLIST;
	}

	/**
	 * Built by _Charge from each CHARGELIST entry and handed to ChargeDatabase.ChargeInsertItems
	 * as part of the list.
	 */
	public static class MX_CHARGE {
		public long ID;
		public int PLATFORM;       // 스토어
		public int AGELIMIT;       // 연령제한
		public int ENABLE;         // 활성화 여부 값
		public int ADSKIND;        // 클릭시 광고 형태 결정됩니다. 1:URL, 2:마켓검색, 3:상품페이지, 4:const(Intent) 
		public String COMMAND;     // 명령어(url, 마켓검색키워드, Intent로 처리될 문자열) 
		public String TITLE;       // 광고 타이틀 문자열 
		public String INFO;        // 광고 내용
		public int POINT;          // 지급 포인트
		public String PACKAGE;     // 패키지명 
		public String IMAGEFILE;   // 이미지 url
	}

	/**
	 * CHARGELIST is null when COUNT is 0; entries may be null when a list item is not a SoapObject
	 * with data.
	 */
	public static class MX_CHARGELIST extends MX_RESULT {
		public int COUNT;
		public MX_CHARGE[] CHARGELIST;
	}

	/**
	 * Built by _Rank; RANKORDER of the last row is what callers pass as RANKSTART to fetch the
	 * following page.
	 */
	public static class MX_RANK {
		public long RANKORDER;    // 랭킹 순서에 값이 담겨 있습니다.
		public String PHONENUMBER;// 연락처가 담겨있습니다. 
		public long SCORE1;       // 스코어1 값이 담겨있습니다.
		public long SCORE2;       // 스코어2 값이 담겨있습니다.  
		public int DATA1;         // 사용자 데이터를 여기에 넣으면 그대로 넘어 옵니다.
		public int DATA2;         // 사용자 데이터를 여기에 넣으면 그대로 넘어 옵니다.
		public String STRDATA;    // 사용자데이터
		public Date REGDATE;      // 랭킹 정보를 서버에 등록한 날짜 정보 
		@Override
		public String toString() {
			return "<<RANK>>\norder(" + RANKORDER + ") phone(" + PHONENUMBER + ") score1(" + SCORE1 + ") score2(" + SCORE2 + ") strdata(" + STRDATA + ")";
		}
	}

	/**
	 * Not a subclass of MX_RESULT but uses RET and RETSTRING the same way; MYRANK, TOTAL and the
	 * rows are set only when RET is 1.
	 */
	public static class MX_RANKLIST {
		public int RET;
		public String RETSTRING;
		public long MYRANK;      // 내 랭킹
		public long TOTAL; // 서버에 등록된 전체 랭킹 인원수입니다.
		public int COUNT;        // 실제 가져온 ARRAY 개수입니다.
		public MX_RANK[] RANKLIST; // 랭킹 리스트

		@Override
		public String toString() {
			String str = "<<RANKLIST>>\n" + "<MyRank> " + MYRANK + "\n";
			// Iterates COUNT rows, which matches RANKLIST length after the clamp in _RankList.
			for (int i = 0; i < COUNT; i++)
				str += (RANKLIST[i].toString() + "\n");
			return str;
		}
	}

	/**
	 * Turns a cached ad into an intent and launches it; for kinds or platforms with no case the
	 * intent stays null and nothing happens.
	 */
	public static final void AdsClicked(final Context context, final MX_ADSINFO ads) {
		Intent intent = null;
		switch (ads.ADSKIND) {
		case ADSKIND_WEB:
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ads.COMMAND));
			break;
		case ADSKIND_SEARCH:
			// Search and item intents come from callShop, chosen by the platform set in
			// MobirixSetUserInfo.
			switch (msPLATFORM) {
			case PLATFORM_OLLEH:
				intent = callShop.shopSearchKT(ads.COMMAND);
				break;
			case PLATFORM_OZSTORE:
				intent = callShop.shopSearchLG(context, ads.COMMAND);
				break;
			case PLATFORM_GOOGLEMARKET:
				intent = callShop.shopSearchGoogle(ads.COMMAND);
				break;
			case PLATFORM_TSTORE:
				intent = callShop.shopSearchSK(ads.COMMAND);
				break;
			}
			break;
		case ADSKIND_ITEM:
			switch (msPLATFORM) {
			case PLATFORM_OLLEH:
				intent = callShop.shopProductKT(ads.COMMAND);
				break;
			case PLATFORM_OZSTORE:
				intent = callShop.shopProductLG(context, ads.COMMAND);
				break;
			case PLATFORM_GOOGLEMARKET:
				intent = callShop.shopProductGoogle(ads.COMMAND);
				break;
			case PLATFORM_TSTORE:
				intent = callShop.shopProductSK(context, ads.COMMAND);
				break;
			}
			break;
		case ADSKIND_INTENT:
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ads.COMMAND));
			break;
		}
		// The click is logged only after startActivity succeeds, and on its own thread because
		// MobirixAdsClickLog blocks up to about 5 s.
		if (intent != null)
			try {
				context.startActivity(intent);
				new Thread(new Runnable() {
					@Override
					public void run() {
						MobirixAdsClickLog(ads.ID);
					}
				}).start();
			} catch (Exception ignore) {
				ignore.printStackTrace();
			}
	}

	/**
	 * Opens the charge list screen for a result; a failure to start it is only printed.
	 */
	public static final void ChargeActivity(Activity activity, int requestCode) {
		try {
			activity.startActivityForResult(new Intent(activity, ActMobirixCharge.class), requestCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cache file name for a charge image: the prefix followed by the charge id, varied by test
	 * mode.
	 */
	public static final String ChargeImageFilename(long chargeid) {
		return msChargeImageFile + chargeid + (msTESTMODE ? "" : "");
	}

	/**
	 * Returns true only when a download completes now; an existing file or any failure returns
	 * false, and a failed download's partial file is deleted so a later call retries.
	 */
	public static final boolean ChargeGetImage(long chargeid, String url) {
		String filename = ChargeImageFilename(chargeid);
		File image = new File(msDir, filename);
		try {
			if (!image.exists()) // 이미지 있으면 아무것도 안함
			{
				try (InputStream is = new URL(url).openStream();
						OutputStream os = new FileOutputStream(image)) {
					// Copies the stream in 1 KB blocks until read returns -1; try-with-resources
					// closes both streams before the method returns.
					byte[] data = new byte[1024];
					int size;
					while ((size = is.read(data)) != -1)
						os.write(data, 0, size);
					os.flush();
				}
				return true;
			}
		} catch (Exception e) { // 예외 발생시 무조건 false 반환, 받다 만 이미지는 지움
			image.delete();
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Decodes the cached charge image, returning null when the file is missing, unreadable or not
	 * a decodable image.
	 */
	public static final Bitmap ChargeLoadImage(long chargeid) {
		try {
			String filename = ChargeImageFilename(chargeid);
			File image = new File(msDir, filename);
			if (image.exists()) {
				InputStream is = new FileInputStream(image);
				Bitmap bmp = BitmapFactory.decodeStream(is);
				is.close();
				return bmp;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static final int ChargeCheckComplete(Context context) {
		return ChargeDatabase.ChargeCheckCompleted(context);
	}

	/**
	 * Does nothing without network; the runnable runs only if the list call reports RET 1 when its
	 * wait ends, so a reply slower than the wait leaves RET 0 and skips it.
	 */
	public static final void ChargeRefresh(Context context, int agelimit, Runnable runnable) {
		try {
			if (!FileUtil.isNetworkConnected(context)) {
				return;
			}
			if ((MobirixChargeList(context, agelimit).RET == 1) && (runnable != null)) {
				runnable.run();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches charge offers for an age limit and stores them through ChargeDatabase; the returned
	 * object may still be filled in by the worker after this returns.
	 */
	public static final MX_CHARGELIST MobirixChargeList(Context context, int AGELIMIT) {
		final Context c = context;
		final MX_CHARGELIST rv = new MX_CHARGELIST();
		rv.RET = 0;
		if (bMobirixChargeList) {
			rv.RET = -1;
			rv.RETSTRING = null;
			return rv;
		}
		bMobirixChargeList = true;
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						HttpTransportSE transport = new HttpTransportSE(END_POINT_URL);
						SoapObject request = new SoapObject(NAMESPACE, METHOD_CHARGELIST);
						request.addProperty("USERINFO", msUSERINFO);
						request.addProperty("AGELIMIT", Integer.valueOf(AGELIMIT));
						// ALL is always sent as false here.
						request.addProperty("ALL", Boolean.valueOf(false));
						request.addProperty("TESTMODE", Boolean.valueOf(msTESTMODE));
						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
						envelope.dotNet = true;
						envelope.setOutputSoapObject(request);
						transport.call(SOAP_ACTION_CHARGELIST, envelope);
						SoapObject result = (SoapObject) envelope.getResponse();
						rv.RET = _Int(result, "");
						if (rv.RET != 1) {
							rv.RETSTRING = _String(result, "RETSTRING");
						} else {
							rv.COUNT = _Int(result, "COUNT");
							if (rv.COUNT > 0) {
								SoapObject list = (SoapObject) result.getProperty("CHARGELIST");
								// Clamps COUNT to the entries present, e.g. COUNT 5 with 3 list
								// items gives COUNT 3 and a 3-element array.
								if (rv.COUNT > list.getPropertyCount()) {
									rv.COUNT = list.getPropertyCount();
								}
								rv.CHARGELIST = new MX_CHARGE[rv.COUNT];
								for (int i = 0; i < rv.COUNT; i++) {
									rv.CHARGELIST[i] = _Charge((SoapObject) list.getProperty(i));
								}
							}
						}
						// Stores only non-empty lists whose first entry parsed; since this runs on
						// the worker, the database is updated even when the caller has already
						// returned.
						if ((rv.COUNT > 0) && (rv.CHARGELIST[0] != null))
							ChargeDatabase.ChargeInsertItems(c, rv);
					} catch (Exception e) {
						rv.RET = -1;
						rv.RETSTRING = e.toString();
						e.printStackTrace();
					} finally {
						// Cleared on success and on failure, so the waiter loop exits and a new
						// call is accepted.
						bMobirixChargeList = false;
					}
				}
			}).start();
			// The waiter only polls the flag; it lets the caller wait for the worker without
			// blocking past 25 polls.
			Thread thr = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						for (int i = 0; i < TIME_CNT; i++) {
							if (!bMobirixChargeList)
								break;
							Thread.sleep(200);
						}
					} catch (Exception ignore) {
					}
				}
			});
			thr.start();
			// After this join the caller continues even if the worker is still running, and rv
			// then keeps RET 0.
			thr.join(TIME_WAIT);
		} catch (Exception e) {
			rv.RET = -1;
			rv.RETSTRING = e.toString();
			e.printStackTrace();
		}
		return rv;
	}

	/**
	 * Sends a charge-received log and waits like the other calls; the response is ignored, errors
	 * are swallowed, and a call made while busy is dropped.
	 */
	public static final void MobirixChargeReceiveLog(final long CHARGEID) {
		if (bMobirixChargeReceiveLog) {
			return;
		}
		bMobirixChargeReceiveLog = true;
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						HttpTransportSE transport = new HttpTransportSE(END_POINT_URL);
						SoapObject request = new SoapObject(NAMESPACE, METHOD_CHARGECLICKLOG);
						request.addProperty("USERINFO", msUSERINFO);
						request.addProperty("CHARGEID", Long.valueOf(CHARGEID));
						request.addProperty("TESTMODE", Boolean.valueOf(msTESTMODE));
						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
						envelope.dotNet = true;
						envelope.setOutputSoapObject(request);
						transport.call(SOAP_ACTION_CHARGECLICKLOG, envelope);
						SoapObject result = (SoapObject) envelope.getResponse();
					} catch (Exception e) {
					} finally {
						bMobirixChargeReceiveLog = false;
					}
				}
			}).start();
			Thread thr = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						for (int i = 0; i < TIME_CNT; i++) {
							if (!bMobirixChargeReceiveLog)
								break;
							Thread.sleep(200);
						}
					} catch (Exception ignore) {
					}
				}
			});
			thr.start();
			thr.join(TIME_WAIT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same intent dispatch as AdsClicked but takes the fields directly and sends no click log;
	 * chargeid is not used.
	 */
	public static final void ChargeClicked(Context context, long chargeid, int adskind, String command) {
		Intent intent = null;
		switch (adskind) {
		case ADSKIND_WEB:
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(command));
			break;
		case ADSKIND_SEARCH:
			switch (msPLATFORM) {
			case PLATFORM_OLLEH:
				intent = callShop.shopSearchKT(command);
				break;
			case PLATFORM_OZSTORE:
				intent = callShop.shopSearchLG(context, command);
				break;
			case PLATFORM_GOOGLEMARKET:
				intent = callShop.shopSearchGoogle(command);
				break;
			case PLATFORM_TSTORE:
				intent = callShop.shopSearchSK(command);
				break;
			}
			break;
		case ADSKIND_ITEM:
			switch (msPLATFORM) {
			case PLATFORM_OLLEH:
				intent = callShop.shopProductKT(command);
				break;
			case PLATFORM_OZSTORE:
				intent = callShop.shopProductLG(context, command);
				break;
			case PLATFORM_GOOGLEMARKET:
				intent = callShop.shopProductGoogle(command);
				break;
			case PLATFORM_TSTORE:
				intent = callShop.shopProductSK(context, command);
				break;
			}
			break;
		case ADSKIND_INTENT:
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(command));
			break;
		}
		if (intent != null)
			try {
				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/**
	 * Missing fields come back as 0 or null through the readers, so a partial record still yields
	 * an object.
	 */
	private static final MX_CHARGE _Charge(SoapObject o) {
		if (o == null) {
			return null;
		}
		MX_CHARGE charge = new MX_CHARGE();
		charge.ID = _Long(o, "");
		charge.PLATFORM = _Int(o, "PLATFORM");
		charge.AGELIMIT = _Int(o, "AGELIMIT");
		charge.ENABLE = _Int(o, "ENABLE");
		charge.ADSKIND = _Int(o, "ADSKIND");
		charge.COMMAND = _String(o, "COMMAND");
		charge.TITLE = _String(o, "TITLE");
		charge.INFO = _String(o, "INFO");
		charge.POINT = _Int(o, "POINT");
		charge.PACKAGE = _String(o, "PACKAGE");
		charge.IMAGEFILE = _String(o, "IMAGEFILE");
		return charge;
	}

	/**
	 * Maps one ad SoapObject; a null input returns null so callers test the result before caching.
	 */
	private static final MX_ADS _Ads(SoapObject o) {
		if (o == null) {
			return null;
		}
		MX_ADS ads = new MX_ADS();
		ads.ID = _Long(o, "");
		ads.PLATFORM = _Int(o, "PLATFORM");
		ads.AGELIMIT = _Int(o, "AGELIMIT");
		ads.ENABLE = _Int(o, "ENABLE");
		ads.ADSKIND = _Int(o, "ADSKIND");
		ads.COMMAND = _String(o, "COMMAND");
		ads.INFO = _String(o, "INFO");
		ads.WIDTH = _Int(o, "WIDTH");
		ads.HEIGHT = _Int(o, "HEIGHT");
		ads.IMAGEFILE = _String(o, "IMAGEFILE");
		return ads;
	}

	/**
	 * DATEREG is null when the date is missing or does not parse.
	 */
	private static final MX_GIFT _Gift(SoapObject o) {
		if (o == null) {
			return null;
		}
		MX_GIFT gift = new MX_GIFT();
		gift.GIFTID = _Long(o, "GIFTID");
		gift.GIFT = _String(o, "GIFT");
		gift.COMMENT = _String(o, "COMMENT");
		gift.DATEREG = _Date(o, "DATEREG");
		return gift;
	}

	/**
	 * REGDATE is null when the date is missing or does not parse; numeric fields fall back to 0.
	 */
	private static final MX_RANK _Rank(SoapObject o) {
		if (o == null) {
			return null;
		}
		MX_RANK rank = new MX_RANK();
		rank.RANKORDER = _Long(o, "RANKORDER");
		rank.PHONENUMBER = _String(o, "PHONENUMBER");
		rank.SCORE1 = _Long(o, "SCORE1");
		rank.SCORE2 = _Long(o, "SCORE2");
		rank.DATA1 = _Int(o, "DATA1");
		rank.DATA2 = _Int(o, "DATA2");
		rank.STRDATA = _String(o, "STRDATA");
		rank.REGDATE = _Date(o, "REGDATE");
		return rank;
	}

	/**
	 * Shared by all four rank calls; RETSTRING is read only on failure, and MYRANK, TOTAL and the
	 * rows only when RET is 1.
	 */
	private static final MX_RANKLIST _RankList(SoapObject o) {
		if (o == null) {
			return null;
		}
		MX_RANKLIST list = new MX_RANKLIST();
		list.RET = _Int(o, "");
		if (list.RET != 1) {
			list.RETSTRING = _String(o, "RETSTRING");
		} else {
			list.MYRANK = _Long(o, "MYRANK");
			list.TOTAL = _Long(o, "TOTAL");
			list.COUNT = _Int(o, "COUNT");
			if (list.COUNT > 0) {
				SoapObject pList = (SoapObject) o.getProperty("RANKLIST");
				// The server's COUNT is clamped to the rows present so the loop never reads past
				// the list.
				if (list.COUNT > pList.getPropertyCount()) {
					list.COUNT = pList.getPropertyCount();
				}
				list.RANKLIST = new MX_RANK[list.COUNT];
				for (int i = 0; i < list.COUNT; i++) {
					list.RANKLIST[i] = _Rank((SoapObject) pList.getProperty(i));
				}
			}
		}
		return list;
	}

	/**
	 * Returns the property's text, or null when it is absent or the lookup throws.
	 */
	private static final String _String(SoapObject o, String name) {
		try {
			Object prop = o.getProperty(name);
			if (prop != null) {
				return prop.toString();
			}
		} catch (Exception ignore) {
		}
		return null;
	}

	/**
	 * Returns 0 for an absent property or text that is not an int, e.g. "12.5" gives 0, so 0
	 * cannot be told apart from missing.
	 */
	private static final int _Int(SoapObject o, String name) {
		try {
			Object prop = o.getProperty(name);
			if (prop != null) {
				return Integer.parseInt(prop.toString());
			}
		} catch (Exception ignore) {
		}
		return 0;
	}

	/**
	 * Same fallback as _Int: absent or non-numeric text gives 0.
	 */
	private static final long _Long(SoapObject o, String name) {
		try {
			Object prop = o.getProperty(name);
			if (prop != null) {
				return Long.parseLong(prop.toString());
			}
		} catch (Exception ignore) {
		}
		return 0;
	}

	/**
	 * Parses a server date with the shared formatter; any failure, including a null property,
	 * gives null.
	 */
	private static final Date _Date(SoapObject o, String name) {
		try {
			Object prop = o.getProperty(name);
			if (prop != null) {
				String date = prop.toString();
				// A value with whole seconds and no '.' gets ".000" added so it carries
				// milliseconds; values already containing '.' or starting with "000" are left as
				// they are.
				if (!date.startsWith("000") && !date.contains(".")) {
					date += ".000";
				}
				// Workers of different calls can parse at once, so access to the shared formatter
				// is serialized here.
				synchronized (iso8601fmt) {
					return iso8601fmt.parse(date);
				}
			}
		} catch (Exception ignore) {
		}
		return null;
	}

	/**
	 * Sets the storage directory, platform and test flag and builds USERINFO; network calls and
	 * image caching depend on this having run.
	 */
	public static final void MobirixSetUserInfo(Context context, String USERNAME, int PLATFORM, String MARKETKEY, boolean TESTMODE) {
		msDir = context.getDir(msAdsDir, Context.MODE_PRIVATE);

		msTESTMODE = TESTMODE;
		msPLATFORM = PLATFORM;

		// Joins user name, platform and market key with '#', e.g. USERNAME "1" and PLATFORM 1 give
		// a string starting "1#1#".
		String debugInfo = USERNAME + "#" + PLATFORM + "#" + MARKETKEY + "";
		// Gives ChargeDatabase the same mode and platform so its records match this class's
		// requests.
		ChargeDatabase.msTestMode = msTESTMODE;
		ChargeDatabase.msPlatform = PLATFORM;
		// In test mode the joined text is sent as it is.
		if (msTESTMODE) {
			msUSERINFO = debugInfo;
		} else {
			byte[] key = "".getBytes();
			byte[] data = debugInfo.getBytes();
			// Outside test mode each byte is XORed with the key byte at position i mod key length,
			// cycling the key, and the result is Base64-encoded.
			for (int i = 0; i < data.length; i++) {
				data[i] = (byte) (data[i] ^ key[i % key.length]);
			}
			msUSERINFO = Base64.encode(data);
		}
	}

	/**
	 * One request that can return a notice, a gift, an ad and variables; the boolean flags choose
	 * what is asked for.
	 */
	public static final MX_DOORINFO MobirixDoorInfo(boolean NOTIFY, boolean GIFT, boolean ADS, String VARLIST, int AGELIMIT, int WIDTH, int HEIGHT) {
		final boolean RNOTIFY = NOTIFY;
		final boolean RGIFT = GIFT;
		final boolean RADS = ADS;
		final String RVARLIST = VARLIST;
		final int AL = AGELIMIT;
		final int W = WIDTH;
		final int H = HEIGHT;
		final MX_DOORINFO rv = new MX_DOORINFO();
		if (bMobirixDoorInfo) {
			rv.RET = -1;
			rv.RETSTRING = null;
			return rv;
		}
		bMobirixDoorInfo = true;
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						HttpTransportSE transport = new HttpTransportSE(END_POINT_URL);
						SoapObject request = new SoapObject(NAMESPACE, METHOD_DOOR);
						request.addProperty("USERINFO", msUSERINFO);
						request.addProperty("NOTIFY", Boolean.valueOf(RNOTIFY));
						request.addProperty("GIFT", Boolean.valueOf(RGIFT));
						request.addProperty("", Boolean.valueOf(RADS));
						request.addProperty("VARLIST", RVARLIST);
						request.addProperty("AGELIMIT", Integer.valueOf(AL));
						request.addProperty("WIDTH", Integer.valueOf(W));
						request.addProperty("HEIGHT", Integer.valueOf(H));
						request.addProperty("TESTMODE", Boolean.valueOf(msTESTMODE));
						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
						envelope.dotNet = true;
						envelope.setOutputSoapObject(request);
						transport.call(SOAP_ACTION_DOOR, envelope);
						SoapObject result = (SoapObject) envelope.getResponse();
						// The notice, gift, ad and variables are read only when RET is 1.
						rv.RET = _Int(result, "");
						if (rv.RET != 1) {
							rv.RETSTRING = _String(result, "RETSTRING");
						} else {
							rv.NOTIFYID = _Long(result, "NOTIFYID");
							rv.NOTIFY = _String(result, "NOTIFY");
							rv.GIFT = _Gift((SoapObject) result.getProperty("GIFT"));
							rv.ADS = _Ads((SoapObject) result.getProperty(""));
							String varlist = _String(result, "VARLIST");
							// Pairs are read from '#'-separated text, e.g. "a#1#b#2" gives {a=1,
							// b=2}; an odd trailing name is dropped and a single field leaves
							// VARLIST null.
							if (varlist != null) {
								String[] temp = varlist.split("#");
								if (temp.length >= 2) {
									rv.VARLIST = new HashMap<String, String>();
									int l = temp.length / 2;
									for (int i = 0; i < l; i++) {
										rv.VARLIST.put(temp[i * 2], temp[i * 2 + 1]);
									}
								}
							}
						}
						// Keeps the local ad cache in step with the reply: a positive ad id saves
						// it, anything else, including a failed reply, clears it.
						if ((rv.ADS != null) && (rv.ADS.ID > 0)) {
							_AdsSave(rv.ADS);
						} else {
							_AdsClear();
						}
					} catch (Exception e) {
						rv.RET = -1;
						// Uses getMessage here, so RETSTRING can be null on an exception, unlike
						// the calls that use toString.
						rv.RETSTRING = e.getMessage();
						e.printStackTrace();
					} finally {
						bMobirixDoorInfo = false;
					}
				}
			}).start();
			Thread thr = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						for (int i = 0; i < TIME_CNT; i++) {
							if (!bMobirixDoorInfo)
								break;
							Thread.sleep(200);
						}
					} catch (Exception ignore) {
					}
				}
			});
			thr.start();
			thr.join(TIME_WAIT);
		} catch (Exception e) {
			rv.RET = -1;
			rv.RETSTRING = e.getMessage();
			e.printStackTrace();
		}
		return rv;
	}

	/**
	 * Returns only RET and, for a non-zero RET, the server's RETSTRING.
	 */
	public static final MX_RESULT MobirixNotifyGet() {
		final MX_RESULT rv = new MX_RESULT();
		rv.RET = 0;
		if (bMobirixNotifyGet) {
			rv.RET = -1;
			rv.RETSTRING = null;
			return rv;
		}
		bMobirixNotifyGet = true;
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						HttpTransportSE transport = new HttpTransportSE(END_POINT_URL);
						SoapObject request = new SoapObject(NAMESPACE, METHOD_NOTIFYGET);
						request.addProperty("USERINFO", msUSERINFO);
						request.addProperty("TESTMODE", Boolean.valueOf(msTESTMODE));
						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
						envelope.dotNet = true;
						envelope.setOutputSoapObject(request);
						transport.call(SOAP_ACTION_NOTIFYGET, envelope);
						SoapObject result = (SoapObject) envelope.getResponse();
						rv.RET = _Int(result, "");
						// RETSTRING is read for any RET other than 0, unlike the other calls,
						// which read it for RET other than 1.
						if (rv.RET != 0) {
							rv.RETSTRING = _String(result, "RETSTRING");
						}
					} catch (Exception e) {
						rv.RET = -1;
						rv.RETSTRING = e.getMessage();
						e.printStackTrace();
					} finally {
						bMobirixNotifyGet = false;
					}
				}
			}).start();
			Thread thr = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						for (int i = 0; i < TIME_CNT; i++) {
							if (!bMobirixNotifyGet)
								break;
							Thread.sleep(200);
						}
					} catch (Exception ignore) {
					}
				}
			});
			thr.start();
			thr.join(TIME_WAIT);
		} catch (Exception e) {
			rv.RET = -1;
			rv.RETSTRING = e.getMessage();
			e.printStackTrace();
		}
		return rv;
	}

	/**
	 * Requests server variables; the reply text in RETSTRING is parsed into VARLIST whatever RET
	 * is.
	 */
	public static final MX_VARLIST MobirixVarGet(String VARLIST) {
		final String svarlist = VARLIST;
		final MX_VARLIST rv = new MX_VARLIST();
		rv.RET = 0;
		if (bMobirixVarGet) {
			rv.RET = -1;
			rv.RETSTRING = null;
			return rv;
		}
		bMobirixVarGet = true;
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						HttpTransportSE transport = new HttpTransportSE(END_POINT_URL);
						SoapObject request = new SoapObject(NAMESPACE, METHOD_VARGET);
						request.addProperty("USERINFO", msUSERINFO);
						request.addProperty("VARLIST", svarlist);
						request.addProperty("TESTMODE", Boolean.valueOf(msTESTMODE));
						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
						envelope.dotNet = true;
						envelope.setOutputSoapObject(request);
						transport.call(SOAP_ACTION_VARGET, envelope);
						SoapObject result = (SoapObject) envelope.getResponse();
						rv.RET = _Int(result, "");
						rv.RETSTRING = _String(result, "RETSTRING");
						if (rv.RETSTRING != null) {
							// Same pair parsing as MobirixDoorInfo, e.g. "x#10#y#20" gives {x=10,
							// y=20}.
							String[] temp = rv.RETSTRING.split("#");
							if (temp.length >= 2) {
								rv.VARLIST = new HashMap<String, String>();
								int l = temp.length / 2;
								for (int i = 0; i < l; i++) {
									rv.VARLIST.put(temp[i * 2], temp[i * 2 + 1]);
								}
							}
						}
					} catch (Exception e) {
						rv.RET = -1;
						rv.RETSTRING = e.toString();
						e.printStackTrace();
					} finally {
						bMobirixVarGet = false;
					}
				}
			}).start();
			Thread thr = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						for (int i = 0; i < TIME_CNT; i++) {
							if (!bMobirixVarGet)
								break;
							Thread.sleep(200);
						}
					} catch (Exception ignore) {
					}
				}
			});
			thr.start();
			thr.join(TIME_WAIT);
		} catch (Exception e) {
			rv.RET = -1;
			rv.RETSTRING = e.toString();
			e.printStackTrace();
		}
		return rv;
	}

	/**
	 * Fetches the pending gift list; COUNT and GIFT are set only when RET is 1.
	 */
	public static final MX_GIFTLIST MobirixGiftGet() {
		final MX_GIFTLIST rv = new MX_GIFTLIST();
		rv.RET = 0;
		if (bMobirixGiftGet) {
			rv.RET = -1;
			rv.RETSTRING = null;
			return rv;
		}
		bMobirixGiftGet = true;
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						HttpTransportSE transport = new HttpTransportSE(END_POINT_URL);
						SoapObject request = new SoapObject(NAMESPACE, METHOD_GIFTGET);
						request.addProperty("USERINFO", msUSERINFO);
						request.addProperty("TESTMODE", Boolean.valueOf(msTESTMODE));
						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
						envelope.dotNet = true;
						envelope.setOutputSoapObject(request);
						transport.call(SOAP_ACTION_GIFTGET, envelope);
						SoapObject result = (SoapObject) envelope.getResponse();
						rv.RET = _Int(result, "");
						if (rv.RET != 1) {
							rv.RETSTRING = _String(result, "RETSTRING");
						} else {
							rv.COUNT = _Int(result, "COUNT");
							if (rv.COUNT > 0) {
								SoapObject gifts = (SoapObject) result.getProperty("GIFT");
								// Clamps COUNT to the gift entries present before sizing the
								// array.
								if (rv.COUNT > gifts.getPropertyCount()) {
									rv.COUNT = gifts.getPropertyCount();
								}
								rv.GIFT = new MX_GIFT[rv.COUNT];
								for (int i = 0; i < rv.COUNT; i++) {
									rv.GIFT[i] = _Gift((SoapObject) gifts.getProperty(i));
								}
							}
						}
					} catch (Exception e) {
						rv.RET = -1;
						rv.RETSTRING = e.toString();
						e.printStackTrace();
					} finally {
						bMobirixGiftGet = false;
					}
				}
			}).start();
			Thread thr = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						for (int i = 0; i < TIME_CNT; i++) {
							if (!bMobirixGiftGet)
								break;
							Thread.sleep(200);
						}
					} catch (Exception ignore) {
					}
				}
			});
			thr.start();
			thr.join(TIME_WAIT);
		} catch (Exception e) {
			rv.RET = -1;
			rv.RETSTRING = e.toString();
			e.printStackTrace();
		}
		return rv;
	}

	/**
	 * Reports a gift as received by its id; RETSTRING is read only when RET is not 1.
	 */
	public static final MX_RESULT MobirixGiftReceived(long GIFTID) {
		final long RGIFTID = GIFTID;
		final MX_RESULT rv = new MX_RESULT();
		rv.RET = 0;
		if (bMobirixGiftReceived) {
			rv.RET = -1;
			rv.RETSTRING = null;
			return rv;
		}
		bMobirixGiftReceived = true;
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						HttpTransportSE transport = new HttpTransportSE(END_POINT_URL);
						SoapObject request = new SoapObject(NAMESPACE, METHOD_GIFTRECEIVED);
						request.addProperty("USERINFO", msUSERINFO);
						request.addProperty("GIFTID", Long.valueOf(RGIFTID));
						request.addProperty("TESTMODE", Boolean.valueOf(msTESTMODE));
						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
						envelope.dotNet = true;
						envelope.setOutputSoapObject(request);
						transport.call(SOAP_ACTION_GIFTRECEIVED, envelope);
						SoapObject result = (SoapObject) envelope.getResponse();
						rv.RET = _Int(result, "");
						if (rv.RET != 1) {
							rv.RETSTRING = _String(result, "RETSTRING");
						}
					} catch (Exception e) {
						rv.RET = -1;
						rv.RETSTRING = e.toString();
						e.printStackTrace();
					} finally {
						bMobirixGiftReceived = false;
					}
				}
			}).start();
			Thread thr = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						for (int i = 0; i < TIME_CNT; i++) {
							if (!bMobirixGiftReceived)
								break;
							Thread.sleep(200);
						}
					} catch (Exception ignore) {
					}
				}
			});
			thr.start();
			thr.join(TIME_WAIT);
		} catch (Exception e) {
			rv.RET = -1;
			rv.RETSTRING = e.toString();
			e.printStackTrace();
		}
		return rv;
	}

	/**
	 * Fetches ads for an age limit and image size, and updates the local ad cache from the first
	 * one.
	 */
	public static final MX_ADSLIST MobirixAdsGet(int AGELIMIT, int WIDTH, int HEIGHT) {
		final int AL = AGELIMIT;
		final int W = WIDTH;
		final int H = HEIGHT;
		final MX_ADSLIST rv = new MX_ADSLIST();
		rv.RET = 0;
		if (bMobirixAdsGet) {
			rv.RET = -1;
			rv.RETSTRING = null;
			return rv;
		}
		bMobirixAdsGet = true;
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						HttpTransportSE transport = new HttpTransportSE(END_POINT_URL);
						SoapObject request = new SoapObject(NAMESPACE, METHOD_ADSGET);
						request.addProperty("USERINFO", msUSERINFO);
						request.addProperty("AGELIMIT", Integer.valueOf(AL));
						request.addProperty("WIDTH", Integer.valueOf(W));
						request.addProperty("HEIGHT", Integer.valueOf(H));
						request.addProperty("TESTMODE", Boolean.valueOf(msTESTMODE));
						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
						envelope.dotNet = true;
						envelope.setOutputSoapObject(request);
						transport.call(SOAP_ACTION_ADSGET, envelope);
						SoapObject result = (SoapObject) envelope.getResponse();
						rv.RET = _Int(result, "");
						if (rv.RET != 1) {
							rv.RETSTRING = _String(result, "RETSTRING");
						} else {
							rv.COUNT = _Int(result, "COUNT");
							if (rv.COUNT > 0) {
								SoapObject g = (SoapObject) result.getProperty("ADSLIST");
								if (rv.COUNT > g.getPropertyCount()) {
									rv.COUNT = g.getPropertyCount();
								}
								rv.ADSLIST = new MX_ADS[rv.COUNT];
								for (int i = 0; i < rv.COUNT; i++) {
									rv.ADSLIST[i] = _Ads((SoapObject) g.getProperty(i));
								}
							}
						}
						// Only the first ad is cached; an empty list or a failed reply clears the
						// cache.
						if ((rv.COUNT > 0) && (rv.ADSLIST[0] != null)) {
							_AdsSave(rv.ADSLIST[0]);
						} else {
							_AdsClear();
						}
					} catch (Exception e) {
						rv.RET = -1;
						rv.RETSTRING = e.toString();
						e.printStackTrace();
					} finally {
						bMobirixAdsGet = false;
					}
				}
			}).start();
			Thread thr = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						for (int i = 0; i < TIME_CNT; i++) {
							if (!bMobirixAdsGet)
								break;
							Thread.sleep(200);
						}
					} catch (Exception ignore) {
					}
				}
			});
			thr.start();
			thr.join(TIME_WAIT);
		} catch (Exception e) {
			rv.RET = -1;
			rv.RETSTRING = e.toString();
			e.printStackTrace();
		}
		return rv;
	}

	/**
	 * Sends an ad click log and waits like the other calls; the response is ignored and a call
	 * made while busy is dropped.
	 */
	public static final void MobirixAdsClickLog(long ADSID) {
		final long RADSID = ADSID;
		if (bMobirixAdsClickLog) {
			return;
		}
		bMobirixAdsClickLog = true;
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						HttpTransportSE transport = new HttpTransportSE(END_POINT_URL);
						SoapObject request = new SoapObject(NAMESPACE, METHOD_ADSCLICKLOG);
						request.addProperty("USERINFO", msUSERINFO);
						request.addProperty("ADSID", Long.valueOf(RADSID));
						request.addProperty("TESTMODE", Boolean.valueOf(msTESTMODE));
						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
						envelope.dotNet = true;
						envelope.setOutputSoapObject(request);
						transport.call(SOAP_ACTION_ADSCLICKLOG, envelope);
						SoapObject result = (SoapObject) envelope.getResponse();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						bMobirixAdsClickLog = false;
					}
				}
			}).start();
			Thread thr = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						for (int i = 0; i < TIME_CNT; i++) {
							if (!bMobirixAdsClickLog)
								break;
							Thread.sleep(200);
						}
					} catch (Exception ignore) {
					}
				}
			});
			thr.start();
			thr.join(TIME_WAIT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends a game item log string and reports RET, with RETSTRING on failure.
	 */
	public static final MX_RESULT MobirixItemLog(String ITEMLOG) {
		final String sitemlog = ITEMLOG;
		final MX_RESULT rv = new MX_RESULT();
		rv.RET = 0;
		if (bMobirixItemLog) {
			rv.RET = -1;
			rv.RETSTRING = null;
			return rv;
		}
		bMobirixItemLog = true;
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						HttpTransportSE transport = new HttpTransportSE(END_POINT_URL);
						SoapObject request = new SoapObject(NAMESPACE, METHOD_ITEMLOG);
						request.addProperty("USERINFO", msUSERINFO);
						request.addProperty("GAMEITEMDATA", sitemlog);
						request.addProperty("TESTMODE", Boolean.valueOf(msTESTMODE));
						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
						envelope.dotNet = true;
						envelope.setOutputSoapObject(request);
						transport.call(SOAP_ACTION_ITEMLOG, envelope);
						SoapObject result = (SoapObject) envelope.getResponse();
						rv.RET = _Int(result, "");
						if (rv.RET != 1) {
							rv.RETSTRING = _String(result, "RETSTRING");
						}
					} catch (Exception e) {
						rv.RET = -1;
						rv.RETSTRING = e.toString();
						e.printStackTrace();
					} finally {
						bMobirixItemLog = false;
					}
				}
			}).start();
			Thread thr = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						for (int i = 0; i < TIME_CNT; i++) {
							if (!bMobirixItemLog)
								break;
							Thread.sleep(200);
						}
					} catch (Exception ignore) {
					}
				}
			});
			thr.start();
			thr.join(TIME_WAIT);
		} catch (Exception e) {
			rv.RET = -1;
			rv.RETSTRING = e.toString();
			e.printStackTrace();
		}
		return rv;
	}

	/**
	 * Registers a score and returns up to RANKMAX rows; the list reaches the caller through
	 * MobirixRankRegisterList.
	 */
	public static final MX_RANKLIST MobirixRankRegister(int GAMEORDER, long SCORE1, long SCORE2, int DATA1, int DATA2, String STRDATA, int RANKMAX) {
		MX_RANKLIST rl = new MX_RANKLIST();
		rl.RET = 0;
		if (bMobirixRankRegister) {
			rl.RET = -1;
			rl.RETSTRING = null;
			return rl;
		}
		bMobirixRankRegister = true;
		try {
			final MX_RANKLIST rv = rl;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						HttpTransportSE transport = new HttpTransportSE(END_POINT_URL);
						SoapObject request = new SoapObject(NAMESPACE, METHOD_RANKREGISTER);
						request.addProperty("USERINFO", msUSERINFO);
						request.addProperty("GAMEORDER", Integer.valueOf(GAMEORDER));
						request.addProperty("SCORE1", Long.valueOf(SCORE1));
						request.addProperty("SCORE2", Long.valueOf(SCORE2));
						request.addProperty("DATA1", Integer.valueOf(DATA1));
						request.addProperty("DATA2", Integer.valueOf(DATA2));
						request.addProperty("STRDATA", STRDATA);
						request.addProperty("RANKMAX", Integer.valueOf(RANKMAX));
						request.addProperty("TESTMODE", Boolean.valueOf(msTESTMODE));
						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
						envelope.dotNet = true;
						envelope.setOutputSoapObject(request);
						transport.call(SOAP_ACTION_RANKREGISTER, envelope);
						// Can store null when the response object is null, and the caller then
						// receives null.
						MobirixRankRegisterList = _RankList((SoapObject) envelope.getResponse());
					} catch (Exception e) {
						// On failure the static field points at this call's own object, so the
						// caller sees RET -1 and the exception text.
						MobirixRankRegisterList = rv;
						rv.RET = -1;
						rv.RETSTRING = e.toString();
						e.printStackTrace();
					} finally {
						bMobirixRankRegister = false;
					}
				}
			}).start();
			Thread thr = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						for (int i = 0; i < TIME_CNT; i++) {
							if (!bMobirixRankRegister)
								break;
							Thread.sleep(200);
						}
					} catch (Exception ignore) {
					}
				}
			});
			thr.start();
			thr.join(TIME_WAIT);
			// 응답이 끝났으면 받은 랭킹 리스트를 반환
			if (!bMobirixRankRegister) {
				// Taken only once the worker has finished; otherwise rl is returned with RET 0 and
				// no rows.
				rl = MobirixRankRegisterList;
			}
		} catch (Exception e) {
			rl.RET = -1;
			rl.RETSTRING = e.toString();
			e.printStackTrace();
		}
		return rl;
	}

	/**
	 * Fetches the next page of rankings starting after RANKSTART, which callers take from the
	 * previous page's last RANKORDER.
	 */
	public static final MX_RANKLIST MobirixRankNext(int GAMEORDER, int RANKMAX, long RANKSTART) {
		MX_RANKLIST rl = new MX_RANKLIST();
		rl.RET = 0;
		if (bMobirixRankNext) {
			rl.RET = -1;
			rl.RETSTRING = null;
			return rl;
		}
		bMobirixRankNext = true;
		try {
			final MX_RANKLIST rv = rl;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						HttpTransportSE transport = new HttpTransportSE(END_POINT_URL);
						SoapObject request = new SoapObject(NAMESPACE, METHOD_RANKNEXT);
						request.addProperty("USERINFO", msUSERINFO);
						request.addProperty("GAMEORDER", Integer.valueOf(GAMEORDER));
						request.addProperty("RANKMAX", Integer.valueOf(RANKMAX));
						request.addProperty("RANKSTART", Long.valueOf(RANKSTART));
						request.addProperty("TESTMODE", Boolean.valueOf(msTESTMODE));
						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
						envelope.dotNet = true;
						envelope.setOutputSoapObject(request);
						transport.call(SOAP_ACTION_RANKNEXT, envelope);
						MobirixRankNextList = _RankList((SoapObject) envelope.getResponse());
					} catch (Exception e) {
						MobirixRankNextList = rv;
						rv.RET = -1;
						rv.RETSTRING = e.toString();
						e.printStackTrace();
					} finally {
						bMobirixRankNext = false;
					}
				}
			}).start();
			Thread thr = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						for (int i = 0; i < TIME_CNT; i++) {
							if (!bMobirixRankNext)
								break;
							Thread.sleep(200);
						}
					} catch (Exception ignore) {
					}
				}
			});
			thr.start();
			thr.join(TIME_WAIT);
			// If the worker is still running, the caller gets the empty rl with RET 0 instead of
			// the stored list.
			if (!bMobirixRankNext) {
				rl = MobirixRankNextList;
			}
		} catch (Exception e) {
			rl.RET = -1;
			rl.RETSTRING = e.toString();
			e.printStackTrace();
		}
		return rl;
	}

	/**
	 * Same flow as MobirixRankRegister but with its own action, flag and result field, so it can
	 * run alongside the regular ranking call.
	 */
	public static final MX_RANKLIST MobirixRankRegisterOneDay(int GAMEORDER, long SCORE1, long SCORE2, int DATA1, int DATA2, String STRDATA, int RANKMAX) {
		MX_RANKLIST rl = new MX_RANKLIST();
		rl.RET = 0;
		if (bMobirixRankRegisterOneDay) {
			rl.RET = -1;
			rl.RETSTRING = null;
			return rl;
		}
		bMobirixRankRegisterOneDay = true;
		try {
			final MX_RANKLIST rv = rl;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						HttpTransportSE transport = new HttpTransportSE(END_POINT_URL);
						SoapObject request = new SoapObject(NAMESPACE, METHOD_RANKREGISTERONEDAY);
						request.addProperty("USERINFO", msUSERINFO);
						request.addProperty("GAMEORDER", Integer.valueOf(GAMEORDER));
						request.addProperty("SCORE1", Long.valueOf(SCORE1));
						request.addProperty("SCORE2", Long.valueOf(SCORE2));
						request.addProperty("DATA1", Integer.valueOf(DATA1));
						request.addProperty("DATA2", Integer.valueOf(DATA2));
						request.addProperty("STRDATA", STRDATA);
						request.addProperty("RANKMAX", Integer.valueOf(RANKMAX));
						request.addProperty("TESTMODE", Boolean.valueOf(msTESTMODE));
						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
						envelope.dotNet = true;
						envelope.setOutputSoapObject(request);
						transport.call(SOAP_ACTION_RANKREGISTERONEDAY, envelope);
						MobirixRankRegisterOneDayList = _RankList((SoapObject) envelope.getResponse());
					} catch (Exception e) {
						MobirixRankRegisterOneDayList = rv;
						rv.RET = -1;
						rv.RETSTRING = e.toString();
						e.printStackTrace();
					} finally {
						bMobirixRankRegisterOneDay = false;
					}
				}
			}).start();
			Thread thr = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						for (int i = 0; i < TIME_CNT; i++) {
							if (!bMobirixRankRegisterOneDay)
								break;
							Thread.sleep(200);
						}
					} catch (Exception ignore) {
					}
				}
			});
			thr.start();
			thr.join(TIME_WAIT);
			if (!bMobirixRankRegisterOneDay) {
				rl = MobirixRankRegisterOneDayList;
			}
		} catch (Exception e) {
			rl.RET = -1;
			rl.RETSTRING = e.toString();
			e.printStackTrace();
		}
		return rl;
	}

	/**
	 * Paging for the same ranking as MobirixRankRegisterOneDay, with its own flag and result
	 * field.
	 */
	public static final MX_RANKLIST MobirixRankNextOneDay(int GAMEORDER, int RANKMAX, long RANKSTART) {
		MX_RANKLIST rl = new MX_RANKLIST();
		rl.RET = 0;
		if (bMobirixRankNextOneDay) {
			rl.RET = -1;
			rl.RETSTRING = null;
			return rl;
		}
		bMobirixRankNextOneDay = true;
		try {
			final MX_RANKLIST rv = rl;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						HttpTransportSE transport = new HttpTransportSE(END_POINT_URL);
						SoapObject request = new SoapObject(NAMESPACE, METHOD_RANKNEXTONEDAY);
						request.addProperty("USERINFO", msUSERINFO);
						request.addProperty("GAMEORDER", Integer.valueOf(GAMEORDER));
						request.addProperty("RANKMAX", Integer.valueOf(RANKMAX));
						request.addProperty("RANKSTART", Long.valueOf(RANKSTART));
						request.addProperty("TESTMODE", Boolean.valueOf(msTESTMODE));
						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
						envelope.dotNet = true;
						envelope.setOutputSoapObject(request);
						transport.call(SOAP_ACTION_RANKNEXTONEDAY, envelope);
						MobirixRankNextOneDayList = _RankList((SoapObject) envelope.getResponse());
					} catch (Exception e) {
						MobirixRankNextOneDayList = rv;
						rv.RET = -1;
						rv.RETSTRING = e.toString();
						e.printStackTrace();
					} finally {
						bMobirixRankNextOneDay = false;
					}
				}
			}).start();
			Thread thr = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						for (int i = 0; i < TIME_CNT; i++) {
							if (!bMobirixRankNextOneDay)
								break;
							Thread.sleep(200);
						}
					} catch (Exception ignore) {
					}
				}
			});
			thr.start();
			thr.join(TIME_WAIT);
			if (!bMobirixRankNextOneDay) {
				rl = MobirixRankNextOneDayList;
			}
		} catch (Exception e) {
			rl.RET = -1;
			rl.RETSTRING = e.toString();
			e.printStackTrace();
		}
		return rl;
	}

	/**
	 * Deletes the ad info file so AdsLoadLocal returns null; any error is ignored.
	 */
	private static final void _AdsClear() {
		try {
			File filelast = new File(msDir, msAdsInfoFile);
			filelast.delete();
		} catch (Exception ignore) {
		}
	}

	/**
	 * Caches an ad: downloads its image once, then writes a per-ad record and a record of the
	 * current ad id.
	 */
	private static final void _AdsSave(MX_ADS ads) {
		if (ads != null) {
			try {
				String filename = msAdsImageFile + ads.ID + (msTESTMODE ? "" : "");
				File image = new File(msDir, filename);
				if (!image.exists()) // 이미지 있으면 아무것도 안함
				{
					try (InputStream is = new URL(ads.IMAGEFILE).openStream();
							OutputStream os = new FileOutputStream(image)) {
						byte[] data = new byte[1024];
						int size;
						while ((size = is.read(data)) != -1)
							os.write(data, 0, size);
						os.flush();
					} catch (Exception e) {
						// A failed download removes the partial image so the next save retries;
						// the record files below are still written.
						image.delete();
						e.printStackTrace();
					}
				}

				String filelast = "" + ads.ID;
				File f = new File(msDir, filelast);
				// Record format is kind#command#info#; AdsLoadLocal splits on '#', so a '#' inside
				// COMMAND or INFO would shift the fields.
				String sb = ads.ADSKIND + "#" + ads.COMMAND + "#" + ads.INFO + "#";
				OutputStream os = new FileOutputStream(f, false);
				os.write(sb.getBytes());
				os.close();

				// Overwritten on each save, so only the latest ad id is kept, followed by '#'.
				File currentf = new File(msDir, msAdsCurrentFile);
				sb = "" + ads.ID + "#";
				os = new FileOutputStream(currentf, false);
				os.write(sb.getBytes());
				os.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Rebuilds the last cached ad from the private files, returning null when any file is missing
	 * or any step fails.
	 */
	public static final MX_ADSINFO AdsLoadLocal(Context context) {
		MX_ADSINFO rv = null;

		try {
			// Resolves the directory from the context itself, so it does not depend on msDir,
			// though the image name still depends on msTESTMODE.
			File dir = context.getDir(msAdsDir, Context.MODE_PRIVATE);
			File filelast = new File(dir, msAdsInfoFile);
			if (filelast.exists()) {
				InputStream fis = new FileInputStream(filelast);
				// Reads the whole file with one read into a buffer sized to the file length.
				byte[] buffer = new byte[(int) filelast.length()];
				fis.read(buffer);
				fis.close();
				CharsetDecoder decoder = Charset.defaultCharset().newDecoder();
				CharBuffer cbuf = decoder.decode(ByteBuffer.wrap(buffer, 0, buffer.length));
				String q = cbuf.toString();

				// 파싱해서 결과확인
				String temp[] = q.split("#");
				int l = temp.length;
				if (l >= 1) {
					// The first '#' field is the ad id; non-numeric text throws and is caught,
					// giving null.
					long adsid = Long.parseLong(temp[0]);
					if (adsid > 0) {
						String filename = msAdsImageFile + adsid + (msTESTMODE ? "" : "");
						File image = new File(dir, filename);
						String imgPath = image.getAbsolutePath();
						if (image.exists()) {
							InputStream is = new FileInputStream(image);
							Bitmap img = BitmapFactory.decodeStream(is);
							is.close();
							if (img != null) {
								// Copies into an immutable ARGB_8888 bitmap and recycles the
								// decoded original, so only the copy stays in memory.
								Bitmap bmp = img.copy(Bitmap.Config.ARGB_8888, false);
								img.recycle();

								String filelast2 = "" + adsid;
								File f = new File(dir, filelast2);
								if (f.exists()) {
									InputStream fis2 = new FileInputStream(f);
									byte[] buffer2 = new byte[(int) f.length()];
									fis2.read(buffer2);
									fis2.close();
									CharsetDecoder decoder2 = Charset.defaultCharset().newDecoder();
									CharBuffer cbuf2 = decoder2.decode(ByteBuffer.wrap(buffer2, 0, buffer2.length));
									String q2 = cbuf2.toString();

									String temp2[] = q2.split("#");
									int l2 = temp2.length;
									// Needs kind, command and info, e.g. "3#keyword#title#" splits
									// into three fields since split drops the trailing empty one.
									if (l2 >= 3) {
										int adskind = Integer.parseInt(temp2[0]);
										MX_ADSINFO info = new MX_ADSINFO();
										info.IMAGEFILE = imgPath;
										info.IMAGE = bmp;
										info.ID = adsid;
										info.ADSKIND = adskind;
										info.COMMAND = temp2[1];
										info.INFO = temp2[2];
										rv = info;
									}
								}
							}
						}

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null unless the info file, the image and the per-ad record all exist and parse.
		return rv;
	}
}
