/*
 * Checked exception that carries a library error's message and keeps that error as its cause.
 */
package retrofit;

public class SkillzError extends Exception {
    public SkillzError(RetrofitError cause) {
        super(cause.getMessage(), cause);
    }
}
