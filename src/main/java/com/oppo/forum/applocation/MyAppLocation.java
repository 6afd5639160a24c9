/*
 * Keeps four lookup tables, each mapping a brace-and-colon token such as "{:5_156:}" to the
 * relative path of a GIF image. The tables are built once when the application starts and are
 * handed out through getters. A getter rebuilds its table if it finds it empty. The application
 * object is kept in a static field for code that has no Context, and it also holds one Handler
 * that other code can set and read. onCreate must run before getInstance returns this stored
 * object.
 */
package com.oppo.forum.applocation;

import android.os.Handler;

import com.lxh.util.app.LXH_Application;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.LinkedHashMap;
import java.util.Map;

public class MyAppLocation extends LXH_Application{

	// 表情
	
	static MyAppLocation myApplication;
	/**
	 * All four maps are LinkedHashMaps, so iterating one yields entries in the order its init
	 * method put them, not sorted by key. The getters return these live maps, so any change a
	 * caller makes is seen by every later caller.
	 */
	private Map<String, String> mFaceMap = new LinkedHashMap<String, String>();
	private Map<String, String> mFacePeachMap = new LinkedHashMap<String, String>();
	private Map<String, String> mFaceOMap = new LinkedHashMap<String, String>();
	private Map<String, String> mFaceNewOMap = new LinkedHashMap<String, String>();
	/**
	 * Stays null until setPLHandler is called. Because it lives on the application object, any
	 * code that can reach the instance shares the same Handler.
	 */
	private Handler PLHandler = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// Starts Bugly crash reporting with the given app id string. The third argument, true,
		// turns on the library's debug mode.
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
		// The instance is stored before the maps are filled. Code run from the init calls below
		// that reaches getInstance would therefore see this object with its maps still partly
		// built.
		myApplication = this;
		// Clearing first leaves each map holding only the entries its init method puts in.
		mFaceMap.clear();
		initFaceMap();
		mFacePeachMap.clear();
		initFacePeachMap();
		mFaceOMap.clear();
		initFaceOMap();
		mFaceNewOMap.clear();
		initFaceNewOMap();
	}
	
	/**
	 * Returns null until a Handler has been set.
	 */
	public Handler getPLHandler() {
		return PLHandler;
	}

	/**
	 * Replaces any earlier Handler. Callers that already read the old one keep using it.
	 */
	public void setPLHandler(Handler pLHandler) {
		PLHandler = pLHandler;
	}

	/**
	 * Puts 30 tokens, 10_408 through 10_437, each paired with a file in image/newo. Calling it
	 * again on a filled map overwrites the same keys, so the size stays 30 and the iteration order
	 * does not change.
	 */
	public void initFaceNewOMap() {
		mFaceNewOMap.put("{:10_408:}", "image/newo/1 (21).gif");
		mFaceNewOMap.put("{:10_424:}", "image/newo/1 (20).gif");
		mFaceNewOMap.put("{:10_425:}", "image/newo/1 (25).gif");
		mFaceNewOMap.put("{:10_426:}", "image/newo/1 (3).gif");
		mFaceNewOMap.put("{:10_427:}", "image/newo/1 (18).gif");
		mFaceNewOMap.put("{:10_428:}", "image/newo/1 (2).gif");
		mFaceNewOMap.put("{:10_429:}", "image/newo/1 (14).gif");
		mFaceNewOMap.put("{:10_430:}", "image/newo/1 (5).gif");
		mFaceNewOMap.put("{:10_431:}", "image/newo/1 (11).gif");
		mFaceNewOMap.put("{:10_432:}", "image/newo/1 (13).gif");
		mFaceNewOMap.put("{:10_433:}", "image/newo/1 (17).gif");
		mFaceNewOMap.put("{:10_434:}", "image/newo/1 (8).gif");
		mFaceNewOMap.put("{:10_435:}", "image/newo/1 (15).gif");
		mFaceNewOMap.put("{:10_436:}", "image/newo/1 (12).gif");
		mFaceNewOMap.put("{:10_423:}", "image/newo/1 (9).gif");
		mFaceNewOMap.put("{:10_422:}", "image/newo/1 (27).gif");
		mFaceNewOMap.put("{:10_409:}", "image/newo/1 (23).gif");
		mFaceNewOMap.put("{:10_410:}", "image/newo/1 (28).gif");
		mFaceNewOMap.put("{:10_411:}", "image/newo/1 (29).gif");
		mFaceNewOMap.put("{:10_412:}", "image/newo/1 (1).gif");
		mFaceNewOMap.put("{:10_413:}", "image/newo/1 (19).gif");
		mFaceNewOMap.put("{:10_414:}", "image/newo/1 (26).gif");
		mFaceNewOMap.put("{:10_415:}", "image/newo/1 (30).gif");
		mFaceNewOMap.put("{:10_416:}", "image/newo/1 (10).gif");
		mFaceNewOMap.put("{:10_417:}", "image/newo/1 (6).gif");
		mFaceNewOMap.put("{:10_418:}", "image/newo/1 (4).gif");
		mFaceNewOMap.put("{:10_419:}", "image/newo/1 (16).gif");
		mFaceNewOMap.put("{:10_420:}", "image/newo/1 (7).gif");
		mFaceNewOMap.put("{:10_421:}", "image/newo/1 (24).gif");
		mFaceNewOMap.put("{:10_437:}", "image/newo/1 (22).gif");
	}

	/**
	 * Puts 30 tokens, 6_222 through 6_251, paired with image/o/1.gif to 30.gif in no numeric
	 * order. For example, 6_244 comes first and maps to 5.gif.
	 */
	public void initFaceOMap() {
		mFaceOMap.put("{:6_244:}", "image/o/5.gif");
		mFaceOMap.put("{:6_222:}", "image/o/20.gif");
		mFaceOMap.put("{:6_223:}", "image/o/11.gif");
		mFaceOMap.put("{:6_224:}", "image/o/3.gif");
		mFaceOMap.put("{:6_225:}", "image/o/18.gif");
		mFaceOMap.put("{:6_226:}", "image/o/23.gif");
		mFaceOMap.put("{:6_227:}", "image/o/30.gif");
		mFaceOMap.put("{:6_228:}", "image/o/9.gif");
		mFaceOMap.put("{:6_229:}", "image/o/28.gif");
		mFaceOMap.put("{:6_230:}", "image/o/14.gif");
		mFaceOMap.put("{:6_231:}", "image/o/24.gif");
		mFaceOMap.put("{:6_232:}", "image/o/6.gif");
		mFaceOMap.put("{:6_233:}", "image/o/13.gif");
		mFaceOMap.put("{:6_234:}", "image/o/17.gif");
		mFaceOMap.put("{:6_235:}", "image/o/4.gif");
		mFaceOMap.put("{:6_236:}", "image/o/26.gif");
		mFaceOMap.put("{:6_237:}", "image/o/7.gif");
		mFaceOMap.put("{:6_245:}", "image/o/1.gif");
		mFaceOMap.put("{:6_246:}", "image/o/22.gif");
		mFaceOMap.put("{:6_247:}", "image/o/25.gif");
		mFaceOMap.put("{:6_248:}", "image/o/8.gif");
		mFaceOMap.put("{:6_249:}", "image/o/15.gif");
		mFaceOMap.put("{:6_250:}", "image/o/16.gif");
		mFaceOMap.put("{:6_251:}", "image/o/27.gif");
		mFaceOMap.put("{:6_243:}", "image/o/10.gif");
		mFaceOMap.put("{:6_242:}", "image/o/19.gif");
		mFaceOMap.put("{:6_241:}", "image/o/21.gif");
		mFaceOMap.put("{:6_240:}", "image/o/29.gif");
		mFaceOMap.put("{:6_239:}", "image/o/2.gif");
		mFaceOMap.put("{:6_238:}", "image/o/12.gif");
	}

	/**
	 * Puts 58 tokens, 11_438 through 11_495, each paired with a file in image/peach. This is the
	 * largest table, and its insertion order jumps around the key range.
	 */
	public void initFacePeachMap() {
		mFacePeachMap.put("{:11_495:}", "image/peach/1 (22).gif");
		mFacePeachMap.put("{:11_479:}", "image/peach/1 (49).gif");
		mFacePeachMap.put("{:11_478:}", "image/peach/1 (57).gif");
		mFacePeachMap.put("{:11_477:}", "image/peach/1 (3).gif");
		mFacePeachMap.put("{:11_476:}", "image/peach/1 (25).gif");
		mFacePeachMap.put("{:11_475:}", "image/peach/1 (39).gif");
		mFacePeachMap.put("{:11_474:}", "image/peach/1 (20).gif");
		mFacePeachMap.put("{:11_473:}", "image/peach/1 (46).gif");
		mFacePeachMap.put("{:11_472:}", "image/peach/1 (37).gif");
		mFacePeachMap.put("{:11_471:}", "image/peach/1 (9).gif");
		mFacePeachMap.put("{:11_470:}", "image/peach/1 (27).gif");
		mFacePeachMap.put("{:11_469:}", "image/peach/1 (50).gif");
		mFacePeachMap.put("{:11_468:}", "image/peach/1 (24).gif");
		mFacePeachMap.put("{:11_480:}", "image/peach/1 (35).gif");
		mFacePeachMap.put("{:11_481:}", "image/peach/1 (18).gif");
		mFacePeachMap.put("{:11_482:}", "image/peach/1 (2).gif");
		mFacePeachMap.put("{:11_494:}", "image/peach/1 (12).gif");
		mFacePeachMap.put("{:11_493:}", "image/peach/1 (36).gif");
		mFacePeachMap.put("{:11_492:}", "image/peach/1 (15).gif");
		mFacePeachMap.put("{:11_491:}", "image/peach/1 (8).gif");
		mFacePeachMap.put("{:11_490:}", "image/peach/1 (53).gif");
		mFacePeachMap.put("{:11_489:}", "image/peach/1 (17).gif");
		mFacePeachMap.put("{:11_488:}", "image/peach/1 (13).gif");
		mFacePeachMap.put("{:11_487:}", "image/peach/1 (42).gif");
		mFacePeachMap.put("{:11_486:}", "image/peach/1 (11).gif");
		mFacePeachMap.put("{:11_485:}", "image/peach/1 (5).gif");
		mFacePeachMap.put("{:11_484:}", "image/peach/1 (14).gif");
		mFacePeachMap.put("{:11_483:}", "image/peach/1 (44).gif");
		mFacePeachMap.put("{:11_467:}", "image/peach/1 (7).gif");
		mFacePeachMap.put("{:11_466:}", "image/peach/1 (54).gif");
		mFacePeachMap.put("{:11_450:}", "image/peach/1 (1).gif");
		mFacePeachMap.put("{:11_449:}", "image/peach/1 (48).gif");
		mFacePeachMap.put("{:11_448:}", "image/peach/1 (31).gif");
		mFacePeachMap.put("{:11_447:}", "image/peach/1 (41).gif");
		mFacePeachMap.put("{:11_446:}", "image/peach/1 (51).gif");
		mFacePeachMap.put("{:11_445:}", "image/peach/1 (29).gif");
		mFacePeachMap.put("{:11_444:}", "image/peach/1 (40).gif");
		mFacePeachMap.put("{:11_443:}", "image/peach/1 (28).gif");
		mFacePeachMap.put("{:11_442:}", "image/peach/1 (45).gif");
		mFacePeachMap.put("{:11_441:}", "image/peach/1 (23).gif");
		mFacePeachMap.put("{:11_440:}", "image/peach/1 (21).gif");
		mFacePeachMap.put("{:11_439:}", "image/peach/1 (32).gif");
		mFacePeachMap.put("{:11_451:}", "image/peach/1 (55).gif");
		mFacePeachMap.put("{:11_452:}", "image/peach/1 (19).gif");
		mFacePeachMap.put("{:11_453:}", "image/peach/1 (26).gif");
		mFacePeachMap.put("{:11_465:}", "image/peach/1 (58).gif");
		mFacePeachMap.put("{:11_464:}", "image/peach/1 (33).gif");
		mFacePeachMap.put("{:11_463:}", "image/peach/1 (47).gif");
		mFacePeachMap.put("{:11_462:}", "image/peach/1 (16).gif");
		mFacePeachMap.put("{:11_461:}", "image/peach/1 (4).gif");
		mFacePeachMap.put("{:11_460:}", "image/peach/1 (6).gif");
		mFacePeachMap.put("{:11_459:}", "image/peach/1 (34).gif");
		mFacePeachMap.put("{:11_458:}", "image/peach/1 (10).gif");
		mFacePeachMap.put("{:11_457:}", "image/peach/1 (30).gif");
		mFacePeachMap.put("{:11_456:}", "image/peach/1 (52).gif");
		mFacePeachMap.put("{:11_455:}", "image/peach/1 (56).gif");
		mFacePeachMap.put("{:11_454:}", "image/peach/1 (38).gif");
		mFacePeachMap.put("{:11_438:}", "image/peach/1 (43).gif");
	}

	/**
	 * Keys 5_156 to 5_185 ascend alongside the file names in string order rather than numeric
	 * order. So 5_156 gets 1.gif, 5_157 gets 10.gif, and 5_167 gets 2.gif.
	 */
	public void initFaceMap() {
		mFaceMap.put("{:5_156:}", "image/comcom/1.gif");
		mFaceMap.put("{:5_157:}", "image/comcom/10.gif");
		mFaceMap.put("{:5_158:}", "image/comcom/11.gif");
		mFaceMap.put("{:5_159:}", "image/comcom/12.gif");
		mFaceMap.put("{:5_160:}", "image/comcom/13.gif");
		mFaceMap.put("{:5_161:}", "image/comcom/14.gif");
		mFaceMap.put("{:5_162:}", "image/comcom/15.gif");
		mFaceMap.put("{:5_163:}", "image/comcom/16.gif");
		mFaceMap.put("{:5_164:}", "image/comcom/17.gif");
		mFaceMap.put("{:5_165:}", "image/comcom/18.gif");
		mFaceMap.put("{:5_166:}", "image/comcom/19.gif");
		mFaceMap.put("{:5_167:}", "image/comcom/2.gif");
		mFaceMap.put("{:5_168:}", "image/comcom/20.gif");
		mFaceMap.put("{:5_169:}", "image/comcom/21.gif");
		mFaceMap.put("{:5_170:}", "image/comcom/22.gif");
		mFaceMap.put("{:5_171:}", "image/comcom/23.gif");
		mFaceMap.put("{:5_172:}", "image/comcom/24.gif");
		mFaceMap.put("{:5_173:}", "image/comcom/25.gif");
		mFaceMap.put("{:5_174:}", "image/comcom/26.gif");
		mFaceMap.put("{:5_175:}", "image/comcom/27.gif");
		mFaceMap.put("{:5_176:}", "image/comcom/28.gif");
		mFaceMap.put("{:5_177:}", "image/comcom/29.gif");
		mFaceMap.put("{:5_178:}", "image/comcom/3.gif");
		mFaceMap.put("{:5_179:}", "image/comcom/30.gif");
		mFaceMap.put("{:5_180:}", "image/comcom/4.gif");
		mFaceMap.put("{:5_181:}", "image/comcom/5.gif");
		mFaceMap.put("{:5_182:}", "image/comcom/6.gif");
		mFaceMap.put("{:5_183:}", "image/comcom/7.gif");
		mFaceMap.put("{:5_184:}", "image/comcom/8.gif");
		mFaceMap.put("{:5_185:}", "image/comcom/9.gif");
	}

	/**
	 * Before onCreate has stored an instance, each call builds a new, separate object that is not
	 * kept. Such an object never ran onCreate, so its maps are empty until one of the getters
	 * below fills them.
	 */
	public static MyAppLocation getInstance() {
		return myApplication == null ? new MyAppLocation() : myApplication;
	}

	/**
	 * A non-empty map is returned as is. An empty one, for example after a caller cleared the
	 * returned map, is replaced and refilled with the 30 entries before being returned.
	 */
	public Map<String, String> getFaceMap() {
		if (!mFaceMap.isEmpty()) {
			return mFaceMap;
		} else {
			// A new map object is assigned here, not the old one refilled. Callers that still hold
			// the previous reference keep the empty map.
			mFaceMap = new LinkedHashMap<String, String>();
			initFaceMap();
			return mFaceMap;
		}
	}
	/**
	 * Same refill-on-empty rule as getFaceMap. The rebuilt table holds the 58 peach entries.
	 */
	public Map<String, String> getFacePeachMap() {
		if (!mFacePeachMap.isEmpty()) {
			return mFacePeachMap;
		} else {
			mFacePeachMap = new LinkedHashMap<String, String>();
			initFacePeachMap();
			return mFacePeachMap;
		}
	}
	/**
	 * Same refill-on-empty rule as getFaceMap, applied to the 30 image/o entries.
	 */
	public Map<String, String> getFaceOMap() {
		if (!mFaceOMap.isEmpty()) {
			return mFaceOMap;
		} else {
			mFaceOMap = new LinkedHashMap<String, String>();
			initFaceOMap();
			return mFaceOMap;
		}
	}
	/**
	 * Same refill-on-empty rule as getFaceMap, applied to the 30 image/newo entries.
	 */
	public Map<String, String> getFaceNewOMap() {
		if (!mFaceNewOMap.isEmpty()) {
			return mFaceNewOMap;
		} else {
			mFaceNewOMap = new LinkedHashMap<String, String>();
			initFaceNewOMap();
			return mFaceNewOMap;
		}
	}

}
