package translate.traductor.tradutor.traduction.gcm;

/**
 * Result callback for GCM registration and for the server post; onSuccess may receive null.
 */
public interface RegistrationCallback {	
	public void onSuccess(String result);
	public void onError(String result);
}
