package com.ixvotec.libloginbase;

public final class R {

	public static final class anim {
		public static final int com_ixvotec_loading_anim = 2131034122;
	}

	public static final class attr {

		/**
		 * Background color for CardView.
		 * <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
		 * "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
		 * "<code>#<i>aarrggbb</i></code>".
		 * <p>This may also be a reference to a resource (in the form
		 * "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
		 * theme attribute (in the form
		 * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
		 * containing a value of this type.
		 */
		public static final int cardBackgroundColor = 0x7f0100b4;
		/**
		 * Corner radius for CardView.
		 * <p>Must be a dimension value, which is a floating point number appended with a
		 * unit such as "<code>14.5sp</code>".
		 * Available units are: px (pixels), dip (density-independent pixels),
		 * sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
		 * <p>This may also be a reference to a resource (in the form
		 * "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
		 * theme attribute (in the form
		 * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
		 * containing a value of this type.
		 */
		public static final int cardCornerRadius = 0x7f0100b5;
		/**
		 * Elevation for CardView.
		 * <p>Must be a dimension value, which is a floating point number appended with a
		 * unit such as "<code>14.5sp</code>".
		 * Available units are: px (pixels), dip (density-independent pixels),
		 * sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
		 * <p>This may also be a reference to a resource (in the form
		 * "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
		 * theme attribute (in the form
		 * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
		 * containing a value of this type.
		 */
		public static final int cardElevation = 0x7f0100b6;
		/**
		 * Maximum Elevation to be used if <code>cardUseCompatPadding</code> is set to true. CardView
		 * adds extra padding to draw shadows on platforms before Lollipop.
		 * CardView uses the provided maxCardElevation to calculate the shadow size.
		 * <p>This attribute sets the max elevation for all devices.
		 * On Lollipop, the actual elevation of the View is taken from
		 * {@link android.R.attr#elevation android:elevation} attribute provided in your layout file.
		 * <p>Must be a dimension value, which is a floating point number appended with a
		 * unit such as "<code>14.5sp</code>".
		 * Available units are: px (pixels), dip (density-independent pixels),
		 * sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
		 * <p>This may also be a reference to a resource (in the form
		 * "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
		 * theme attribute (in the form
		 * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
		 * containing a value of this type.
		 */
		public static final int cardMaxElevation = 0x7f0100b7;
		/**
		 * If set to true, the CardView adds additional padding to draw shadows on pre-Lollipop
		 * devices.
		 * <p>__Default__ is false.
		 * <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
		 * <p>This may also be a reference to a resource (in the form
		 * "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
		 * theme attribute (in the form
		 * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
		 * containing a value of this type.
		 */
		public static final int cardUseCompatPadding = 0x7f0100b8;
		/**
		 * If set to true, CardView will prevent callbacks to make a call to
		 * {@link android.support.v7.widget.CardView#setPreventCornerOverlap(boolean)
		 * setPreventCornerOverlap} when CardView's backgrond, corners or padding changes.
		 * This is because, CardView on API &lt;= 20 will add extra padding around the card
		 * to account for the shadows. After Lollipop, CardView does not add any padding.
		 * @see android.support.v7.widget.CardView#setPreventCornerOverlap(boolean)
		 * @see android.support.v7.widget.CardView#getPreventCornerOverlap()
		 *
		 * <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
		 * <p>This may also be a reference to a resource (in the form
		 * "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
		 * theme attribute (in the form
		 * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
		 * containing a value of this type.
		 */
		public static final int cardPreventCornerOverlap = 0x7f0100b9;
		/**
		 * Inner padding between the edges of the Card and children of the
		 * CardView.
		 *
		 * <p>Must be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>"
		 * or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>/]<i>name</i></code>".</p>
		 */
		public static final int contentPadding = 0x7f0100ba;
		/**
		 * Bottom padding between the edges of the Card and children of the
		 * CardView. Will override {@code cardContentPadding}.
		 *
		 * <p>Must be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>"
		 * or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>/]<i>name</i></code>".</p>
		 */
		public static final int contentPaddingBottom = 0x7f0100be;
		/**
		 * Left padding between the edges of the Card and children of the
		 * CardView. Will override {@code cardContentPadding}.
		 *
		 * <p>Must be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>"
		 * or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>/]<i>name</i></code>".</p>
		 */
		public static final int contentPaddingLeft = 0x7f0100bb;
		/**
		 * Right padding between the edges of the Card and children of the
		 * CardView. Will override {@code cardContentPadding}.
		 *
		 * <p>Must be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>"
		 * or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>/]<i>name</i></code>".</p>
		 */
		public static final int contentPaddingRight = 0x7f0100bc;
		/**
		 * Top padding between the edges of the Card and children of the
		 * CardView. Will override {@code cardContentPadding}.
		 *
		 * <p>Must be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>"
		 * or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>/]<i>name</i></code>".</p>
		 */
		public static final int contentPaddingTop = 0x7f0100bd;
	}

	public static final class color {
		/**
		 * Default background for the CardView
		 */
		public static final int cardview_dark_background = 0x7f0b0019;
		/**
		 * Default background for the CardView
		 */
		public static final int cardview_light_background = 0x7f0b001a;
		/**
		 * Default ambient shadow color for CardView.
		 */
		public static final int cardview_shadow_end_color = 0x7f0b001b;
		/**
		 * Default spot shadow color for CardView.
		 */
		public static final int cardview_shadow_start_color = 0x7f0b001c;
	}

	public static final class dimen {
		public static final int cardview_compat_inset_shadow = 0x7f080051;
		/**
		 * Default elevation attribute value for Lollipop
		 */
		public static final int cardview_default_elevation = 0x7f080052;
		/**
		 * Default radius for the CardView
		 */
		public static final int cardview_default_radius = 0x7f080053;
	}

	public static final class drawable {
		public static final int com_ixvotec_loading = 2130837614;
		public static final int com_ixvotec_loading_bg = 2130837615;
	}

	public static final class id {
		public static final int img_loading = 2131558617;
	}

	public static final class layout {

		public static final int com_ixvotec_dialog_loading = 2130968620;
	}

	public static final class string {
		public static final int app_not_found = 2131165306;
		public static final int auth_failed = 2131165307;
		public static final int cancel_auth = 2131165309;
		public static final int checked_not_login = 2131165310;
		public static final int data_error = 2131165311;
		public static final int denied_permission = 2131165313;
		public static final int login_timeout = 2131165331;
		public static final int network_error = 2131165339;
		public static final int parse_json_error = 2131165340;
		public static final int please_login = 2131165341;
		public static final int share_fb_have_no_network = 2131165342;
		public static final int share_title = 2131165343;
		public static final int wechat_not_install = 2131165345;
	}

	public static final class style {
		public static final int CardView = 2131296408;
		/**
		 * Default CardView theme for Dark background.
		 * These values are set on application for themes extending Theme.AppCompat, Theme.Holo and
		 * Theme.Material.
		 */
		public static final int CardView_Dark = 2131296489;
		/**
		 * Default CardView theme for Light background.
		 * These values are set on application for themes extending Theme.Light*
		 */
		public static final int CardView_Light = 2131296490;
		public static final int Theme_Dialog = 2131296563;
		public static final int dialog = 2131296654;

	}

	public static final class styleable {
		/**
		 * <p>This symbol is the offset where the {@link com.ixvotec.libloginbase.R.attr#cardBackgroundColor}
		 * attribute's value can be found in the {@link #CardView} array.
		 *
		 * @attr description
		 * Background color for CardView.
		 */
		public static final int CardView_cardBackgroundColor = 2;
		/**
		 * <p>This symbol is the offset where the {@link com.ixvotec.libloginbase.R.attr#cardCornerRadius}
		 * attribute's value can be found in the {@link #CardView} array.
		 *
		 * @attr description
		 * Corner radius for CardView.
		 */
		public static final int CardView_cardCornerRadius = 3;
		/**
		 * <p>This symbol is the offset where the {@link com.ixvotec.libloginbase.R.attr#cardElevation}
		 * attribute's value can be found in the {@link #CardView} array.
		 *
		 * @attr description
		 * Elevation for CardView.
		 */
		public static final int CardView_cardElevation = 4;
		/**
		 * <p>This symbol is the offset where the {@link com.ixvotec.libloginbase.R.attr#cardMaxElevation}
		 * attribute's value can be found in the {@link #CardView} array.
		 *
		 * @attr description
		 * Maximum Elevation to be used if <code>cardUseCompatPadding</code> is set to true. CardView
		 * adds extra padding to draw shadows on platforms before Lollipop.
		 * CardView uses the provided maxCardElevation to calculate the shadow size.
		 * <p>This attribute sets the max elevation for all devices.
		 * On Lollipop, the actual elevation of the View is taken from
		 * {@link android.R.attr#elevation android:elevation} attribute provided in your layout file.
		 */
		public static final int CardView_cardMaxElevation = 5;
		/**
		 * <p>This symbol is the offset where the {@link com.ixvotec.libloginbase.R.attr#cardUseCompatPadding}
		 * attribute's value can be found in the {@link #CardView} array.
		 *
		 * @attr description
		 * If set to true, the CardView adds additional padding to draw shadows on pre-Lollipop
		 * devices.
		 * <p>__Default__ is false.
		 */
		public static final int CardView_cardUseCompatPadding = 6;
		/**
		 * <p>This symbol is the offset where the {@link com.ixvotec.libloginbase.R.attr#cardPreventCornerOverlap}
		 * attribute's value can be found in the {@link #CardView} array.
		 *
		 * @attr description
		 * If set to true, CardView will prevent callbacks to make a call to
		 * {@link android.support.v7.widget.CardView#setPreventCornerOverlap(boolean)
		 * setPreventCornerOverlap} when CardView's backgrond, corners or padding changes.
		 * This is because, CardView on API &lt;= 20 will add extra padding around the card
		 * to account for the shadows. After Lollipop, CardView does not add any padding.
		 *
		 * @see android.support.v7.widget.CardView#setPreventCornerOverlap(boolean)
		 * @see android.support.v7.widget.CardView#getPreventCornerOverlap()
		 */
		public static final int CardView_cardPreventCornerOverlap = 7;
		/**
		 * <p>This symbol is the offset where the {@link com.ixvotec.libloginbase.R.attr#contentPadding}
		 * attribute's value can be found in the {@link #CardView} array.
		 *
		 * @attr description
		 * Inner padding between the edges of the Card and children of the
		 * CardView.
		 */
		public static final int CardView_contentPadding = 8;
		/**
		 * <p>This symbol is the offset where the {@link com.ixvotec.libloginbase.R.attr#contentPaddingBottom}
		 * attribute's value can be found in the {@link #CardView} array.
		 *
		 * @attr description
		 * Bottom padding between the edges of the Card and children of the
		 * CardView. Will override {@code cardContentPadding}.
		 */
		public static final int CardView_contentPaddingBottom = 12;
		/**
		 * <p>This symbol is the offset where the {@link com.ixvotec.libloginbase.R.attr#contentPaddingLeft}
		 * attribute's value can be found in the {@link #CardView} array.
		 *
		 * @attr description
		 * Left padding between the edges of the Card and children of the
		 * CardView. Will override {@code cardContentPadding}.
		 */
		public static final int CardView_contentPaddingLeft = 9;
		/**
		 * <p>This symbol is the offset where the {@link com.ixvotec.libloginbase.R.attr#contentPaddingRight}
		 * attribute's value can be found in the {@link #CardView} array.
		 *
		 * @attr description
		 * Right padding between the edges of the Card and children of the
		 * CardView. Will override {@code cardContentPadding}.
		 */
		public static final int CardView_contentPaddingRight = 10;
		/**
		 * <p>This symbol is the offset where the {@link com.ixvotec.libloginbase.R.attr#contentPaddingTop}
		 * attribute's value can be found in the {@link #CardView} array.
		 *
		 * @attr description
		 * Top padding between the edges of the Card and children of the
		 * CardView. Will override {@code cardContentPadding}.
		 */
		public static final int CardView_contentPaddingTop = 11;
		/*
		          Declares the CardView theme attributes to use.
     */
		public static final int[] CardView = {
				0x0101013f, 0x01010140, 0x7f0100b4,
				0x7f0100b5, 0x7f0100b6, 0x7f0100b7,
				0x7f0100b8, 0x7f0100b9, 0x7f0100ba,
				0x7f0100bb, 0x7f0100bc, 0x7f0100bd,
				0x7f0100be
		};
	}

}
