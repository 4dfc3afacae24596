// Stand-in for NilLoader's Patch: the class that a MiniTransformer patches, and its methods by "name(desc)ret".
package nilloader.api.lib.mini.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface Patch {

	@Retention(RetentionPolicy.RUNTIME)
	@interface Class { String value(); }

	@Retention(RetentionPolicy.RUNTIME)
	@interface Method {
		String value();

		// Skipped where the method is absent.
		@Retention(RetentionPolicy.RUNTIME)
		@interface Optional {}
	}
}
