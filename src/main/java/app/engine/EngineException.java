package app.engine;

/**
 * Thrown when the engine cannot be started. {@link #code} is a stable identifier for what went
 * wrong; the message describes it.
 */
public final class EngineException extends Exception {

	public final String code;
	
	/**
	 * The first argument becomes code and the second the message.
	 */
	public EngineException(String code, String message) {
		super(message);
		this.code = code;
	}
}
