/*
 * A process-wide holder of UI state, created on first request. It holds the input mode (TEXT at
 * first), a stack of history strings, the current query and the list mode (SEARCH at first).
 */
package app.fenmelia.model;

import app.dict.util.ListMode;

import java.util.Stack;

public class AppState {

    public InputMode inputMode;

    public Stack<String> history;

    public Query current;

    public ListMode searchMode;

    public static AppState instance;

    public AppState() {
        inputMode = InputMode.TEXT;
        history = new Stack<>();
        searchMode = ListMode.SEARCH;
    }

    public static AppState getInstance() {
        if(instance == null) {
            instance = new AppState();
        }
        return instance;
    }

}
