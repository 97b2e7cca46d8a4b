package com.ixvotec.sdk.wechat;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
	public static final class string{
		public static final int app_name=0x7f070055;
	}
	public static final class id{
		public static final int wetxinsdk_login=0x7f0d0092;
		public static final int wetxinsdk_pay=0x7f0d0093;
		public static final int TextView_result=0x7f0d0094;
	}

	public static final class layout {
		public static final int activity_demo_weixinsdk=0x7f04001a;
	}
}
