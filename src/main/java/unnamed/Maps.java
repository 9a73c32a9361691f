package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Maps {
    public static Map<Object, Object> of(Pair... pairs) {
        Map<Object, Object> map = new LinkedHashMap<>();
        for (Pair pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return map;
    }
}
