/*
 * Collects a four-character security password in one field and acts according to the static mode
 * in state: set it (0), confirm it (1), check it to unlock (2), or check it to turn it off (3).
 * Each text change runs afterTextChanged, which acts only once the field holds four characters,
 * then saves, checks or clears the password through SecurityPasswordManager. Wrong entries are
 * followed by runnables posted 400 ms later. onCreate finishes any instance already held in
 * activeInstance. onResume and onPause start and stop a timer that brings up the keyboard, and
 * onDestroy turns LockScreenWatcher on or off depending on whether a password is now set.
 */
package com.alibaba.icbu.app.seller.activity.password;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.AccountConfig;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.activity.MainActivity;
import com.alibaba.icbu.app.seller.lock.AppLockState;
import com.alibaba.icbu.app.seller.oauth.SecurityPasswordManager;
import com.alibaba.icbu.app.seller.util.BaseHelper;
import com.alibaba.icbu.app.seller.util.LogHelper;
import com.alibaba.icbu.app.seller.util.DialogHelper;

import java.util.Locale;
import java.util.Timer;

public class SecurityPasswordActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    /**
     * 0: 初次输入  1： 再次输入   2：密码已启用，校验密码 , 3：密码已启用，关闭安全密码
     */
    public static int state = 0;
    private TextView backButton;
    private TextView enterPasswordLabel;
    /**
     * Holds the entry typed in mode 0 so that the entry typed in mode 1 can be compared against
     * it.
     */
    private String firstPassword;
    private TextView forgetPasswordView;
    private TextView loginOtherAccountView;
    EditText passwordEntry;
    private TextView titleView;
    /**
     * The single instance currently registered; onCreate finishes the previous one, and finish
     * clears this only when it still points to the caller.
     */
    public static SecurityPasswordActivity activeInstance;
    /**
     * Created in onResume and cancelled in onPause, so it exists only while the activity is in the
     * foreground.
     */
    private Timer timer;

    private boolean verifyPassword( String str )
    {// 验证 password
	return SecurityPasswordManager.getInstance().checkPassword( str );
    }

    private void savePassword( String str )
    {
	SecurityPasswordManager.getInstance().savePassword( str );
    }

    @Override
    public void afterTextChanged( Editable editable )
    {
	// The cursor is shown only while the field holds text, so it is hidden once the field is
	// emptied.
	if ( editable.toString().length() > 0 )
	{
	    this.passwordEntry.setCursorVisible( true );
	}
	else
	{
	    this.passwordEntry.setCursorVisible( false );
	}
	// Nothing else happens at other lengths, so a fifth character typed after four does not run
	// any mode again.
	if ( editable.toString().length() == 4 )
	{
	    if ( state == 0 )
	    {
		state = 1;
		this.enterPasswordLabel.setText( R.string.input_password_again );
		this.firstPassword = this.passwordEntry.getText().toString();
		// The 400 ms delay leaves the fourth character visible briefly before the runnable gets
		// this activity.
		new Handler().postDelayed( new FirstInputDoneRunnable( this ), 400L );
	    }
	    else if ( state == 1 )
	    {
		// The comparison ignores case, so for example "ab12" and "AB12" count as the same entry.
		if ( passwordEntry.getText().toString().equalsIgnoreCase( this.firstPassword ) )
		{
		    savePassword( this.firstPassword );
		    Intent intent = new Intent();
		    intent.putExtra( "checked", true );
		    // The caller reads "checked" = true to learn that the password is now enabled.
		    setResult( RESULT_OK, intent );
		    DialogHelper.showToast( this, R.string.password_set_success );
		    finish();
		}
		else
		{
		    DialogHelper.showToast( this, R.string.input_password_error );
		    new Handler().postDelayed( new MismatchResetRunnable( this ), 400L );
		}
	    }
	    else if ( state == 2 )
	    {
		if ( verifyPassword( passwordEntry.getText().toString() ) )
		{
		    // The lock time is pushed to Long.MAX_VALUE before the lock screen closes.
		    AppLockState.lockTime = Long.MAX_VALUE;
		    finish();
		}
		else
		{
		    String attemptsHint = "";
		    // Attempts left = 5 − error count. A count of 1 gives 4 and a plain error toast; a
		    // count of 2 gives 3 and adds the count hint; a count of 5 or more gives 0 or less and
		    // logs out.
		    int i = 5 - SecurityPasswordManager.getInstance().getErrorCount();
		    if ( i <= 0 )
		    {
			BaseHelper.logoutApp( this );
		    }
		    else
		    {
			if ( i <= 3 )
			{
			    attemptsHint = String.format( Locale.getDefault() , getString( R.string.input_password_error_count ) , i );
			}
			DialogHelper.showToast( this, getString( R.string.input_password_error ) + attemptsHint );
			new Handler().postDelayed( new VerifyFailedRunnable( this ), 400L );
		    }
		}
	    }
	    else if ( state == 3 )
	    {
		if ( verifyPassword( passwordEntry.getText().toString() ) )
		{
		    // Saving an empty string is how the password is turned off; "checked" = false then
		    // reports the password as off to the caller.
		    savePassword( "" );
		    Intent intent = new Intent();
		    intent.putExtra( "checked", false );
		    DialogHelper.showToast( this, R.string.password_close_success );
		    setResult( RESULT_OK, intent );
		    finish();
		}
		else
		{
		    String attemptsHint = "";
		    // The same attempts rule as in mode 2 applies here, with a different runnable
		    // afterwards.
		    int i = 5 - SecurityPasswordManager.getInstance().getErrorCount();
		    if ( i <= 0 )
		    {
			BaseHelper.logoutApp( this );
		    }
		    else
		    {
			if ( i <= 3 )
			{
			    attemptsHint = String.format( Locale.getDefault() , getString( R.string.input_password_error_count ) , i );
			}
			DialogHelper.showToast( this, getString( R.string.input_password_error ) + attemptsHint );
			new Handler().postDelayed( new CloseFailedRunnable( this ), 400L );
		    }
		}
	    }

	}
    }

    @Override
    public void beforeTextChanged( CharSequence cs , int start , int count , int after )
    {
    }

    @Override
    public void finish()
    {
	// 需要时，退出后进入主界面
	if (getIntent().getBooleanExtra("backtomain", false)) {
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
	    }
	LogHelper.debug("SecurityPasswordActivity", "============finish============");
	// The check keeps a newer instance's registration in place if this older one finishes later.
	if (activeInstance == this) {
		activeInstance = null;
	}
	super.finish();
    }

    @Override
    public void onBackPressed()
    {
	// In unlock mode, Back goes to the home screen rather than closing, so the lock screen cannot
	// be dismissed this way.
	if ( state == 2 )
	{
	    // 启动main 菜单在后台
	    Intent homeIntent = new Intent( "android.intent.action.MAIN" );
	    homeIntent.addCategory( "android.intent.category.HOME" );
	    startActivity( homeIntent );
	}
	else
	{
	    super.onBackPressed();
	}
    }

    @Override
    public void onClick( View view )
    {
	if ( view.getId() == R.id.back )
	{
	    // The on-screen back button follows the same rule as the hardware Back key.
	    if ( state == 2 )
	    {
		// 启动main 菜单在后台
		Intent homeIntent = new Intent( "android.intent.action.MAIN" );
		homeIntent.addCategory( "android.intent.category.HOME" );
		startActivity( homeIntent );
	    }
	    else
	    {
		finish();
	    }
	}
	else if ( view.getId() == R.id.forget_password )
	{
	    ( (InputMethodManager) getSystemService( "input_method" ) ).hideSoftInputFromWindow( passwordEntry.getWindowToken(),
																 0 );
	    // Uses the same id 20000 that onCreateDialog checks for.
	    showDialog( 20000 );
	}
	else if ( view.getId() == R.id.login_other_account )
	{
	    BaseHelper.logoutApp( this );
	}
	else if ( view.getId() == R.id.title_rightbtn )
	{
	    finish();
	}
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
	super.onCreate( savedInstanceState );
	createPage( "security_password" );
	setContentView( R.layout.security_password );
	// With no "state" extra, the mode stays 0, and -1 means the extra is absent.
	state = 0;
	this.titleView = ( (TextView) findViewById( R.id.title ) );
	if ( getIntent().getIntExtra( "state" , -1 ) != -1 )
	{
	    state = getIntent().getIntExtra( "state" , -1 );
	    String str = getIntent().getStringExtra( "title" );
	    if ( ( str != null ) && ( str.length() > 0 ) )
		titleView.setText( str );
	}
	this.backButton = (TextView) findViewById( R.id.back );
	this.backButton.setOnClickListener( this );
	this.enterPasswordLabel = ( (TextView) findViewById( R.id.enter_password_label ) );
	this.enterPasswordLabel.setText( R.string.set_password );
	// With "canSkip", the right title button closes the screen in place of the back button, and
	// the hint appears only in mode 0.
	if ( getIntent().getBooleanExtra( "canSkip" , false ) )
	{
	    // With canSkip, the right title button replaces the back button.
	    findViewById( R.id.title_rightbtn ).setVisibility( View.VISIBLE );
	    findViewById( R.id.title_rightbtn ).setOnClickListener( this );
	    if ( ( state == 0 ) || ( state == 1 ) )
	    {
		this.titleView.setText( R.string.password_manage );
	    }
	    this.backButton.setVisibility( View.GONE );
	    if ( state == 0 ){
		    findViewById( R.id.password_hint ).setVisibility( View.VISIBLE );
		}else{
		    findViewById( R.id.password_hint ).setVisibility( View.GONE );
		}
	}
	else
	{
	    findViewById( R.id.password_hint ).setVisibility( View.GONE );
	}
	this.passwordEntry = ( (EditText) findViewById( R.id.passwordEntry ) );
	this.passwordEntry.requestFocus();
	this.passwordEntry.addTextChangedListener( this );
	// Unlock mode adds underlined "forget password" and "login other account" links and shows the
	// account name as the title.
	if ( state == 2 )
	{
	    this.forgetPasswordView = ( (TextView) findViewById( R.id.forget_password ) );
	    SpannableString localSpannableString = new SpannableString( getString( R.string.forget_password ) );
	    // The underline covers the whole text.
	    localSpannableString.setSpan( new UnderlineSpan() , 0 , localSpannableString.length() , Spanned.SPAN_INCLUSIVE_EXCLUSIVE );
	    this.forgetPasswordView.setText( localSpannableString );
	    this.forgetPasswordView.setVisibility( View.VISIBLE );
	    this.forgetPasswordView.setOnClickListener( this );
	    this.loginOtherAccountView = ( (TextView) findViewById( R.id.login_other_account ) );
	    localSpannableString = new SpannableString( getString( R.string.login_other_account ) );
	    localSpannableString.setSpan( new UnderlineSpan() , 0 , localSpannableString.length() , Spanned.SPAN_INCLUSIVE_EXCLUSIVE );
	    this.loginOtherAccountView.setText( localSpannableString );
	    this.loginOtherAccountView.setVisibility( View.VISIBLE );
	    this.loginOtherAccountView.setOnClickListener( this );
	    this.titleView.setText( AccountConfig.getAccountName() );
	    this.enterPasswordLabel.setText( R.string.input_password );
	}
	else if ( state == 0 )
	{
	    this.enterPasswordLabel.setText( R.string.set_password );
	}
	else if ( state == 3 )
	{
	    this.enterPasswordLabel.setText( R.string.input_password );
	}
	
	// Calling the old instance's finish clears activeInstance before this instance takes its
	// place, so the registration is not lost.
	if (activeInstance != null) {
		activeInstance.finish();	
	}
	activeInstance = this;
    }

    @Override
    protected Dialog onCreateDialog( int id )
    {
	Dialog dialog = null;
	// Only id 20000 builds a dialog; any other id returns null.
	if ( id == 20000 )
	{
	    dialog = new Dialog( this , 16973840 );
	    dialog.setContentView( R.layout.my_alertdialog );
	    ( (TextView) dialog.findViewById( R.id.dialog_title ) ).setText( R.string.please_relogin_again );
	    ( (TextView) dialog.findViewById( R.id.dialog_message ) ).setVisibility( View.GONE );
	    ( (Button) dialog.findViewById( R.id.ok ) ).setText( R.string.re_login );
	    ( (Button) dialog.findViewById( R.id.cancel ) ).setOnClickListener( new CancelDialogListener( this , dialog ) );
	    ( (Button) dialog.findViewById( R.id.ok ) ).setOnClickListener( new ReloginDialogListener( this , dialog ) );
	}
	return dialog;
    }

    @Override
    public void onDestroy()
    {
	super.onDestroy();
	// Runs on every exit, so the watcher follows whatever the password ends up as after setting,
	// confirming or turning it off.
	if ( SecurityPasswordManager.getInstance().isPasswordSet() )
	{
	    LockScreenWatcher.getInstance().enable();
	}
	else
	{
	    LockScreenWatcher.getInstance().disable();
	}

    }

    @Override
    public void onPause()
    {
	super.onPause();
	// Cancelling here stops the pending keyboard task from running after the activity loses focus.
	if (timer != null) {
	    timer.cancel();
	    timer = null;
	}
	((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(passwordEntry.getWindowToken(), 0);
    }

    @Override
    public void onResume()
    {
	super.onResume();
	// A new Timer is needed on each resume because a cancelled Timer cannot schedule tasks again;
	// the keyboard task runs after 300 ms.
	timer = new Timer();
	timer.schedule(new ShowKeyboardTask(this), 300L);
    }

    @Override
    public void onTextChanged( CharSequence cs , int start , int before , int count )
    {
    }

    @Override
    public void onRefresh()
    {
    }

}
