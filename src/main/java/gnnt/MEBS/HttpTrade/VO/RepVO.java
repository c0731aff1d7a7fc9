/*
 * Fills reply objects from XML by reflection. setValueFromXmlStr parses the text, takes the first
 * REP element and hands it to fill, which matches each child tag to a field of the same name and
 * recurses into inner-class values and list items. newInstance builds those inner objects with the
 * right outer instance, and findField searches up the class chain. setValueByReflect writes
 * RETCODE and MESSAGE into RESULT without any XML, and toString prints the field tree through
 * describe.
 */
package gnnt.MEBS.HttpTrade.VO;

import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * 返回包基类。子类以私有字段 RESULT、RESULTLIST（内含 ArrayList 字段 REC）声明应答内容，
 * 这些字段的类型是子类的非静态内部类，字段名与报文标签同名，值按反射填入。
 */
public abstract class RepVO {

    /**
     * 由 &lt;MEBS_MOBILE&gt;&lt;REP name=...&gt; 报文填充本对象；报文不合法时抛出异常
     */
    public void setValueFromXmlStr(ReqVO reqVO, String xml) throws Exception {
        // A new factory and builder are made on each call, so replies parsed on different threads
        // share no parser state.
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        // Every external DTD or entity reference resolves to empty text, so parsing never reads an
        // outside source named in the reply.
        builder.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        // Malformed XML throws here with a SAX exception, before any field is touched.
        Element root = builder.parse(new InputSource(new StringReader(xml))).getDocumentElement();
        // Searches all descendants of the root in document order, so REP may sit at any depth, but
        // the root element itself is never matched.
        NodeList reps = root.getElementsByTagName("REP");
        // reqVO is used only to name the request in this message.
        if (reps.getLength() == 0)
            throw new IllegalArgumentException("no REP in reply to " + reqVO.getClass().getSimpleName());
        // Only the first REP is used; any later ones are ignored.
        fill(this, (Element) reps.item(0));
    }

    /**
     * 设置 RESULT 的 RETCODE 与 MESSAGE（通讯失败时使用）
     */
    public void setValueByReflect(String code, String message) {
        try {
            // getDeclaredField looks only at the runtime class itself, so RESULT must be declared
            // there. A RESULT inherited from a superclass is not found and ends in the
            // IllegalStateException below.
            Field field = getClass().getDeclaredField("RESULT");
            field.setAccessible(true);
            Object result = field.get(this);
            // A reply never filled from XML still has a null RESULT, so one is created and stored
            // before the two strings are set.
            if (result == null) {
                result = newInstance(field.getType(), this);
                field.set(this, result);
            }
            // If the RESULT class lacks either name, setString skips it without an error.
            setString(result, "RETCODE", code);
            setString(result, "MESSAGE", message);
        } catch (Exception e) {
            // Any reflective failure, such as no RESULT field or no usable constructor, becomes an
            // unchecked exception with the cause attached.
            throw new IllegalStateException(getClass().getName() + " has no usable RESULT", e);
        }
    }

    @Override
    public String toString() {
        return describe(this);
    }

    private void fill(Object target, Element element) throws Exception {
        // Walks direct children only; text, comment and other non-element nodes between tags are
        // skipped.
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() != Node.ELEMENT_NODE)
                continue;
            // Tag and field names must match exactly, case included. A tag with no matching field,
            // or one that names a static field, is ignored.
            Field field = findField(target.getClass(), n.getNodeName());
            if (field == null || Modifier.isStatic(field.getModifiers()))
                continue;
            field.setAccessible(true);
            Class<?> type = field.getType();
            // getTextContent joins all the text below the tag, so a tag that contains child tags
            // gives their text run together.
            if (type == String.class) {
                field.set(target, n.getTextContent());
            } else if (List.class.isAssignableFrom(type)) {
                @SuppressWarnings("unchecked")
                List<Object> list = (List<Object>) field.get(target);
                // A null list field is replaced by a new ArrayList; an existing list is reused.
                if (list == null) {
                    list = new java.util.ArrayList<Object>();
                    field.set(target, list);
                }
                // The item class comes from the field's declared type argument, e.g.
                // ArrayList<Rec> gives Rec. A raw List cannot be cast to ParameterizedType and
                // throws.
                Class<?> itemType = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                Object item = newInstance(itemType, target);
                fill(item, (Element) n);
                list.add(item);
            } else if (type.getEnclosingClass() != null) {
                Object value = newInstance(type, target);
                fill(value, (Element) n);
                field.set(target, value);
            }
        }
    }

    /** Builds an inner-class object, giving it this reply (or the holder) as its outer instance. */
    private Object newInstance(Class<?> type, Object holder) throws Exception {
        Class<?> outer = type.getEnclosingClass();
        // The constructor of a non-static inner class takes its outer instance as a hidden first
        // parameter, so it must be looked up with that type.
        if (outer != null && !Modifier.isStatic(type.getModifiers())) {
            Constructor<?> c = type.getDeclaredConstructor(outer);
            c.setAccessible(true);
            // The outer instance is this reply when the type is an inner class of the reply's
            // class, otherwise the holder. For a REC class declared inside the RESULTLIST class,
            // the RESULTLIST object is passed. A holder of any other class makes the constructor
            // call throw.
            return c.newInstance(outer.isInstance(this) ? this : holder);
        }
        // Top-level and static nested types need a no-argument constructor; a private one is
        // allowed.
        Constructor<?> c = type.getDeclaredConstructor();
        c.setAccessible(true);
        return c.newInstance();
    }

    private static Field findField(Class<?> type, String name) {
        // Walks up the superclass chain, stopping before Object, and returns the first match. A
        // subclass field therefore hides a superclass field of the same name; the result is null
        // when no class declares it.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }

    private static void setString(Object target, String name, String value) throws Exception {
        Field field = findField(target.getClass(), name);
        if (field != null) {
            field.setAccessible(true);
            field.set(target, value);
        }
    }

    private static String describe(Object o) {
        // Strings, numbers, booleans and null print as their value, which also ends the recursion.
        if (o == null || o instanceof String || o instanceof Number || o instanceof Boolean)
            return String.valueOf(o);
        if (o instanceof List) {
            // Lists print each item followed by a space, e.g. two items a and b give "[a b ]".
            StringBuilder sb = new StringBuilder("[");
            for (Object item : (List<?>) o)
                sb.append(describe(item)).append(' ');
            return sb.append(']').toString();
        }
        StringBuilder sb = new StringBuilder(o.getClass().getSimpleName()).append('{');
        // Only fields declared on the runtime class are listed, not inherited ones, so
        // BinaryRepVO's retCode does not appear for its subclasses.
        for (Field f : o.getClass().getDeclaredFields()) {
            // Synthetic fields include an inner object's reference to its outer instance. Skipping
            // them stops an inner value from printing the whole reply again.
            if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic())
                continue;
            try {
                f.setAccessible(true);
                Object v = f.get(o);
                // A field that holds a reply prints as "..." instead of being walked.
                sb.append(f.getName()).append('=').append(v instanceof RepVO ? "..." : describe(v)).append(' ');
            } catch (IllegalAccessException e) {
                // skip unreadable fields
            }
        }
        return sb.append('}').toString();
    }
}
