package translate.traductor.tradutor.traduction.gcm;

/**
 * Result callback for GCM registration and for the server post; a null result goes to onError.
 */
public interface RegistrationCallback {	
	public void onSuccess(String result);
	public void onError(String result);
}
