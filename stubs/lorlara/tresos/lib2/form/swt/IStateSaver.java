// Stand-in for the maker's library lorlara.tresos.lib2 (not available): loads and saves a view state.
package lorlara.tresos.lib2.form.swt;

/**
 * Loads and saves the view state (e.g. radix, separators) of a widget or element.
 */
public interface IStateSaver
{
    /** Loads the state from the store and applies it. */
    void doLoadState();

    /** Saves the current state to the store. */
    void doSaveState();
}
