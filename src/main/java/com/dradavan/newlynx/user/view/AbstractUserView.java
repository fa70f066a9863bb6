/*
 * Empty abstract base type for user views; declares no members.
 */
package com.dradavan.newlynx.user.view;

public abstract class AbstractUserView {
}
