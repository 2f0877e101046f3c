/*
 * A modal prompt drawn as a dimmed layer with a centred rounded panel holding a title, a
 * scrollable message and two buttons. showWithTitleColor fills the texts, resets styling,
 * optionally posts hideTask on the handler after a timeout and shows the layer; hide cancels that
 * task and hides it. Button taps go to the PromitListener: the left button hides the prompt and
 * reports No, the right one reports Ok and leaves it open. setLayoutParams feeds applyLayout,
 * which sizes everything from the smaller side and sets padUnit, which later show calls use for
 * padding.
 */
package com.quarato.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.PromitListener;
import unnamed.PromitStatus;
import unnamed.ShareUtils;
import unnamed.TimeoutTask;
import unnamed.ViewFactory;

public class lxPromitView extends LinearLayout implements View.OnClickListener {
	/**
	 * Public and static, so a change affects every instance's default text colour.
	 */
	public static int primaryColor = 0xff303030;
	private static int lightColor = Color.WHITE;
	private static int dividerColor =  0x80999999;
	private PromitListener callback = null;
	private Handler handler = new Handler();
	private Context context = null;
	private LinearLayout container = null;
	private TextView titleView = null;
	private TextView tipView = null;
	private FrameLayout buttonBar = null;
	private TextView leftButton = null;
	private TextView rightButton = null;
	private FrameLayout leftDivider = null;
	private FrameLayout rightDivider = null;
	/**
	 * Lets hide return at once when the prompt is already hidden.
	 */
	private boolean visible = false;
	/**
	 * One task instance, so removeCallbacks can cancel exactly what was posted.
	 */
	private Runnable hideTask = new TimeoutTask(this);
	private float width = 0.0f;
	private float height =  0.0f;
	/**
	 * Stays 30 until applyLayout replaces it with the panel's row height; show takes its padding
	 * from it.
	 */
	private float padUnit = 30.0f;

	/**
	 * Static accessor for the current callback.
	 */
	public static PromitListener getCallback(lxPromitView v) {return v.callback;}

	public lxPromitView(@NonNull Context context) {
		super(context);
		this.initViews(context);
	}

	public lxPromitView(@NonNull Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initViews(context);
	}

	public lxPromitView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.initViews(context);
	}

	/**
	 * The panel stacks title, message and button bar vertically; inside the bar the two dividers
	 * are added after the buttons, so they draw over them.
	 */
	private void initViews(Context context) {
		this.context = context;
		this.container = this.createLinearLayout(Color.TRANSPARENT, true,this);
		this.titleView = this.createTextView(null, lxPromitView.primaryColor,0, this.container);
		this.tipView = this.createTextView(null, lxPromitView.primaryColor,0, this.container);
		this.buttonBar = this.createFrameLayout(Color.TRANSPARENT, this.container);
		this.leftButton = this.createTextView(null, lxPromitView.primaryColor,0, this.buttonBar);
		this.leftButton.setOnClickListener(this);
		this.rightButton = this.createTextView(null, lxPromitView.primaryColor,0, this.buttonBar);
		this.rightButton.setOnClickListener(this);
		this.leftDivider = this.createFrameLayout(lxPromitView.dividerColor, this.buttonBar);
		this.rightDivider = this.createFrameLayout(lxPromitView.dividerColor, this.buttonBar);

		// Scrolling lets a long message move within the maximum height applyLayout sets.
		this.tipView.setVerticalScrollBarEnabled(true);
		this.tipView.setMovementMethod(ScrollingMovementMethod.getInstance());

		this.setLeftButtonColors(lxPromitView.primaryColor,0xff999999);
		this.setRightButtonColors(0xffdd5555,0xff999999);
		// Being clickable makes the dimmed backdrop consume touches so they don't reach views
		// beneath it.
		this.setClickable(true);
		this.setBackgroundColor(0x80000000);
		this.setVisibility(View.GONE);
		this.setGravity(Gravity.CENTER);
	}

	public void setLeftButtonColors(int normal,int pressed) {
		ShareUtils.setStateTextColor(this.context, this.leftButton, normal, pressed);
	}
	public void setRightButtonColors(int normal,int pressed) {
		ShareUtils.setStateTextColor(this.context, this.rightButton, normal, pressed);
	}


	public void show(String title, String tipText, String leftText, String rightText,long timeout,PromitListener callback) {
		this.showWithTitleColor(lxPromitView.primaryColor, title,tipText,leftText,rightText,timeout,callback);
	}

	public void showWithTitleColor(int titleColor,String title, String tipText, String leftText, String rightText,long timeout,PromitListener callback) {
		this.callback = callback;
		this.titleView.setText(title);
		this.titleView.setTextColor(titleColor);
		this.titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		this.tipView.setText(tipText);
		this.leftButton.setText(leftText);
		this.rightButton.setText(rightText);
		// A pending hide is cancelled before any new one is posted, so a second show restarts the
		// timer; a timeout of 0 or less means no automatic hide.
		this.handler.removeCallbacks(this.hideTask);
		this.tipView.setGravity(Gravity.CENTER);
		// Right-button colours are reset on every show, so custom colours must be set after
		// calling show.
		this.setRightButtonColors(0xffdd5555,0xff999999);
		// Example: padUnit 110 gives p = 27, with top padding 13 when there is no title and 0 when
		// there is one.
		int p = (int)(this.padUnit / 4.0f);
		this.tipView.setPadding(p, TextUtils.isEmpty(title) ? p / 2: 0,p,p);

		if(callback != null){
			// bindText runs after the texts are set, and the message's visibility is decided
			// afterwards, so any text the callback changes is reflected there.
			callback.bindText(this, this.tipView);
		}
		if(timeout > 0) {
			this.handler.postDelayed(this.hideTask, timeout);
		}
		this.visible = true;
		this.bringToFront();
		this.tipView.setVisibility(TextUtils.isEmpty(this.tipView.getText()) ? View.GONE : View.VISIBLE);
		this.setVisibility(View.VISIBLE);
	}
	public void hide() {
		// A hide while already hidden does nothing.
		if(!this.visible) {return;}
		this.handler.removeCallbacks(this.hideTask);
		this.visible = false;
		this.setVisibility(View.GONE);
	}
	/**
	 * Negative gy aligns the message to the start, positive to the end, zero to the centre; show
	 * resets it to centre, so call this after show.
	 */
	public void setTextGy(int gy)
	{
		int gravity = Gravity.CENTER;
		if(gy < 0) {
			gravity = Gravity.START | Gravity.CENTER_VERTICAL;
		}
		else if(gy > 0){
			gravity = Gravity.END | Gravity.CENTER_VERTICAL;
		}
		this.tipView.setGravity(gravity);
	}

	public TextView getTipV(){
		return this.tipView;
	}
	@Override
	public void onClick(View v) {
		// The left button hides before onStatus, so the callback may show the prompt again; with
		// no callback neither button does anything and the prompt stays open.
		if(v == this.leftButton) {
			if(this.callback != null) {
				this.hide();
				this.callback.onStatus(this, PromitStatus.No);
			}
		}
		else if(v == this.rightButton) {
			if(this.callback != null) {
				// The right button does not hide the prompt; the callback has to call hide.
				this.callback.onStatus(this, PromitStatus.Ok);
			}
		}
	}
	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
		// Non-exact sizes are stored too, but applyLayout ignores any size of 0 or less.
		this.width = params.width;
		this.height = params.height;
		this.applyLayout(this.width,this.height);
	}
	private void applyLayout(float w,float h) {
		if(w <= 0 || h <= 0)  {return;}
		// Example for 1080 x 1920: minSize 1080, panel width 756, row height min(118.8, 110) =
		// 110, each button 378 wide; the message is 220 to min(550, 1536) = 550 high.
		float minSize = Math.min(w,h);
		float container_width = 0.7f * minSize;
		float container_height = Math.min(minSize * 0.11f, 110.0f);
		float button_width = container_width / 2.0f;
		float button_height = container_height;
		float title_height = button_height;
		float line_width = 1.0f;

		this.padUnit = container_height;
		this.tipView.setMinHeight((int)(2 * container_height));
		this.tipView.setMaxHeight((int)Math.min(5 * container_height,h * 0.8f));

		ViewFactory.setSize(container_width, LayoutParams.WRAP_CONTENT, this.container);
		ViewFactory.setSize(container_width, LayoutParams.WRAP_CONTENT, this.titleView);
		ViewFactory.setSize(container_width, LayoutParams.WRAP_CONTENT, this.tipView);
		ViewFactory.setSize(container_width, container_height, this.buttonBar);
		ViewFactory.setFrameMargin(0.0f, 0.0f, button_width, button_height, this.leftButton);
		ViewFactory.setFrameMargin(button_width, 0.0f, button_width, button_height, this.rightButton);
		// The left divider is a horizontal line along the top of the button bar, and the right
		// divider is a vertical line between the buttons.
		ViewFactory.setFrameMargin(0.0f, 0.0f, container_width, line_width, this.leftDivider);
		ViewFactory.setFrameMargin(button_width, 0.0f, line_width, button_height, this.rightDivider);

		int padding = (int)(container_height / 4.0f);
		this.titleView.setPadding(padding,0,padding,0);
		// show overwrites this padding from padUnit, which was just set to the row height, so the
		// next show keeps the same value.
		this.tipView.setPadding(padding,0, padding, padding);
		float text_size = 0.45f * container_height;
		this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size);
		this.tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, container_height * 0.38f);
		this.leftButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, container_height * 0.38f);
		this.rightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, container_height * 0.38f);
		ShareUtils.drawRoundedBackground(lxPromitView.lightColor, 2, 0x80ffffff, container_height / 4.0f,this.container);
	}

	/**
	 * textGravity maps like setTextGy; every call here passes 0, giving centred text.
	 */
	private TextView createTextView(String text, int textColor, int textGravity, ViewGroup addTo) {
		int gravity = Gravity.CENTER;
		if(textGravity < 0) {
			gravity = Gravity.START | Gravity.CENTER_VERTICAL;
		}
		else if(textGravity > 0){
			gravity = Gravity.END | Gravity.CENTER_VERTICAL;
		}
		TextView textView = new TextView(this.context);
		textView.setBackgroundColor(Color.TRANSPARENT);
		textView.setPadding(0, 0, 0, 0);
		textView.setAllCaps(false);
		textView.setSingleLine(false);
		textView.setText(text);
		textView.setTextColor(textColor);
		textView.setGravity(gravity);
		textView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
		addTo.addView(textView);
		return textView;
	}
	private FrameLayout createFrameLayout(int backColor, ViewGroup addTo) {
		FrameLayout panel = new FrameLayout(this.context);
		panel.setBackgroundColor(backColor);
		addTo.addView(panel);
		return panel;
	}
	private LinearLayout createLinearLayout(int backColor,boolean vertical, ViewGroup addTo) {
		LinearLayout panel = new LinearLayout(this.context);
		panel.setBackgroundColor(backColor);
		panel.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
		addTo.addView(panel);
		return panel;
	}
}
