/*
 * Loads the fr.sd.prog.strings resource bundle for the default locale.
 */
package fr.sd.prog;

import java.util.ResourceBundle;

public class Language {

	public ResourceBundle getBundleStrings() {
		return ResourceBundle.getBundle("fr.sd.prog.strings");
	}
}
