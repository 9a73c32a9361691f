package unnamed;

import java.util.Collections;
import java.util.Map;

public final class lq {
    public static final Map<Object, Object> j = Collections.emptyMap();
}
