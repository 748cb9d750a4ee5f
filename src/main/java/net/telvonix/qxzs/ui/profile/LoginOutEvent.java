/*
 * Empty class with no fields or methods, so an instance holds no data.
 */
package net.telvonix.qxzs.ui.profile;

public class LoginOutEvent  {
}
