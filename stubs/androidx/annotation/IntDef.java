// Stand-in for androidx.annotation.IntDef (the served annotation 1.6.0 jar is an empty KMP metadata jar).
package androidx.annotation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.SOURCE)
public @interface IntDef { int[] value() default {}; boolean flag() default false; boolean open() default false; }
