/*
 * Keeps a Date value of type DataType.DATE and converts input, passing Dates through as they are
 * and parsing the text of other objects with a default DateFormat.
 */
package com.obviro.transport.attributes.type;

import com.obviro.transport.attributes.AbstractAttribute;
import com.obviro.transport.attributes.DataType;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

public class DateAttribute extends AbstractAttribute<Date> implements IDateAttribute {

    private static final long serialVersionUID = -149506720674403720L;

    /**
     * Transient, so it is null after deserialization and is rebuilt on the next parse.
     */
    private transient DateFormat df;

    public DateAttribute(String name, String displayName, Date value) {
        super(name, displayName, DataType.DATE);
        this.value = value;
    }

    @Override
    public Class<Date> getValueClass() {
        return Date.class;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Serializable> T valueOf(Object value) {
        if (value != null) {
            if (Date.class.isAssignableFrom(value.getClass())) {
                return (T) value;
            } else {

                String source = String.valueOf(value);

                if (df == null) {
                    // DateFormat.getInstance uses the default locale's short date and time style,
                    // so text in other layouts fails to parse.
                    df = DateFormat.getInstance();
                }

                try {
                    return (T) df.parse(source);
                } catch (ParseException e) {
                    // A parse failure prints the stack trace and falls through to return null.
                    e.printStackTrace();
                }
            }
        }

        return null;
    }
}
