/*
 * Holds an account row's id and the credentials that PickerRows sends to the portal.
 */
package app.tv.core.model;

public class AccountInfo {
    public int id;
    public String username, password;
}
