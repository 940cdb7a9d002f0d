package cyrarex.android.utilities.misc;

import cyrarex.android.utilities.ExceptionUtil;

/**
 * Base Runnable class which supplies <code>ITokenProvider</code>.
 * 
 * @param <TParam> Runtime type of param.
 * 
 * @see cyrarex.android.utilities.misc.ITokenProvider
 */
public abstract class TokenRunnableBase<TParam> implements Runnable{
	private ITokenProvider tokenProvider;
	private Object initialToken;
	
	private TParam[] parameters;
	
	/**
	 * Construct an instance.
	 * 
	 * @param tokenProvider <code>ITokenProvider</code> instance.
	 * @param param Parameters.
	 */
	@SuppressWarnings("unchecked")
	public TokenRunnableBase(ITokenProvider tokenProvider,TParam... param){
		ExceptionUtil.assertArgumentNotNull(tokenProvider,"host");
		
		// The token is captured when the runnable is constructed.
		initialToken=tokenProvider.getToken();
		this.tokenProvider=tokenProvider;
		parameters=param;
	}

	@Override
	public final void run() {
		// Reference comparison: doRun is skipped once the provider hands out a different token
		// object, so pending runnables are cancelled.
		if(getTokenProvider().getToken()==getInitialToken()){
			doRun();
		}
	}
	
	/**
	 * Override this method to execute.
	 */
	abstract protected void doRun();

	public ITokenProvider getTokenProvider() {
		return tokenProvider;
	}

	public Object getInitialToken() {
		return initialToken;
	}

	public TParam[] getParameters() {
		return parameters;
	}
	
}
