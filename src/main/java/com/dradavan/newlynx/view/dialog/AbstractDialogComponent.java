/*
 * An empty abstract base class in the dialog package, with no members.
 */
package com.dradavan.newlynx.view.dialog;

public abstract class AbstractDialogComponent {
}
