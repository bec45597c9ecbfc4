/*
 * Serializable base with serialVersionUID pinned to 1 for this class; Java reads that id per
 * class, so subclasses do not inherit it.
 */
package Fast.Model;

import java.io.Serializable;

/** 
 * 所有的实体，序列化都加上版本1
 */
public class SerializableV1 implements Serializable {
	private static final long serialVersionUID = 1L;
}
