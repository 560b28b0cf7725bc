// Stand-in for material-dialogs' DialogAction: which dialog button was pressed.
package com.afollestad.materialdialogs;

public enum DialogAction {
    /**
     * No NEUTRAL value here, unlike the library's three actions.
     */
    POSITIVE, NEGATIVE
}
