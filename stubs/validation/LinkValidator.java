// Stand-in for validation.LinkValidator (not served): a URL check over the given schemes, which is
// the real UrlValidator of commons-validator.
package validation;

import org.apache.commons.validator.routines.UrlValidator;

public class LinkValidator extends UrlValidator {
	public LinkValidator(String[] schemes) {
		super(schemes);
	}
}
