/*
 * Numeric attribute base class, with Long, Domain, Float, Integer, Double and BigDecimal variants
 * nested inside it. Each variant fixes the generic value class and a Type tag. processValidation
 * uses that tag to choose how to parse a candidate value before checking it against the inclusive
 * low-to-high ranges held in constraints. Each variant's valueOf converts raw input to its value
 * class, and isValueEqual compares through it. update merges the base fields and then takes over
 * another attribute's constraints map by reference.
 */
package com.obviro.transport.attributes.type;

import com.obviro.transport.attributes.AbstractAttribute;
import com.obviro.transport.attributes.DataType;
import com.obviro.transport.attributes.IAttributeValidationError;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public abstract class NumberAttribute<N extends Number> extends AbstractAttribute<N> implements INumberAttribute<N> {
    
    private static final long serialVersionUID = 4476869558166173012L;
    /**
     * Maps each range's low bound to its high bound, both inclusive; several entries mean the
     * value may fall in any one of them. It is stored by reference in setConstraints and update,
     * so later changes to the caller's map show through here.
     */
    protected Map<Number, Number> constraints;
    /**
     * Picks the parse branch in processValidation; the nested classes here set LONG, FLOAT,
     * INTEGER, DOUBLE or DECIMAL, and DomainAttribute also uses LONG.
     */
    private Type numberType;
    
    protected enum Type {
        INTEGER,
        LONG,
        DOUBLE,
        DECIMAL,
        FLOAT,
        DOMAIN
    }
    
    protected NumberAttribute(Type numberType, String name, String displayName, DataType type, List<Serializable> validValues) {
        super(name, displayName, type, validValues);
        this.numberType = numberType;
    }

    protected NumberAttribute(Type numberType, String name, String displayName, DataType type, N value) {
        super(name, displayName, type);
        this.numberType = numberType;
        this.value = value;
    }

    @Override
    public <C extends Number> void setConstraints(Map<C, C> constraints) {
        // The raw cast stores the caller's map as it is, so its keys keep their own type C even
        // though getConstraints reports them as Number.
        this.constraints = (Map) constraints;
    }
    
    @Override
    public Map<Number, Number> getConstraints() {
        return constraints;
    }
    
    @Override
    public boolean hasConstraints() {
        // DOMAIN-typed attributes report no constraints even when the map has entries, which keeps
        // getDescription from appending a range; processValidation checks the map directly and
        // still applies it.
        return constraints != null && !constraints.isEmpty() && getType() != DataType.DOMAIN;
    }
    
    @Override
    public <T extends Serializable> void setValue(T value) {
        // A value whose string form is empty, such as "", is stored as null instead of as an empty
        // value.
        if (value != null && String.valueOf(value).isEmpty()) {
            super.setValue(null);
        } else {
            super.setValue(value);
        }
    }

    @Override
    protected boolean isValueEqual(Object first, Object second) {
        // Both sides are converted through the subclass's valueOf before comparing, so a String
        // and a number are compared on their converted form.
        return super.isEqual(valueOf(first) , valueOf(second));
    }

    @Override
    public String getDescription() {
        if (hasConstraints()) {
            // Only the first range the map's iterator yields is shown; with {1=5, 10=20} in that
            // order the text ends " [1-5]", and a plain HashMap gives no fixed order.
            Number low = constraints.keySet().iterator().next();
            Number high = constraints.get(low);
            return String.format("%s [%s-%s]", super.getDescription(), low.toString(), high.toString());
        } else {
            return super.getDescription();
        }
    }
    
    @Override
    protected <T extends Serializable> IAttributeValidationError processValidation(T testValue) {
        if (testValue == null) {
            // Null is rejected only for required attributes; otherwise it passes without a range
            // check.
            return isRequired() ? getRequiredError() : null;
        }
        try {
            if (constraints != null && constraints.size() > 0) {
                // Grows by one clause per failed range and is returned only when no range accepts
                // the value.
                String errorString = "";
                for (Number low : constraints.keySet()) {
                    Number high = constraints.get(low);
                    // The string form is reparsed for each range, and a parse failure ends the
                    // loop through the NumberFormatException handler. A numberType with no case
                    // here, such as DOMAIN, skips the test, and the range counts as failed.
                    switch (numberType) {
                        case INTEGER:
                            // Integer.parseInt rejects text like "3.0", so such input becomes a
                            // format error rather than a range error.
                            int intVal = Integer.parseInt(String.valueOf(testValue));
                            if (intVal >= low.intValue() && intVal <= high.intValue()) {
                                return null;
                            }
                            break;
                        case DECIMAL:
                        case DOUBLE:
                            // BigDecimal accepts forms like "1e3" before the double conversion,
                            // and the bounds are compared as doubles too.
                            double dval = new BigDecimal(String.valueOf(testValue)).doubleValue();
                            if (dval >= low.doubleValue() && dval <= high.doubleValue()) {
                                return null;
                            }
                            break;
                        case FLOAT:
                            float fval = Float.parseFloat(String.valueOf(testValue));
                            if (fval >= low.floatValue() && fval <= high.floatValue()) {
                                return null;
                            }
                            break;
                        case LONG:
                            long lval = Long.parseLong(String.valueOf(testValue));
                            if (lval >= low.longValue() && lval <= high.longValue()) {
                                return null;
                            }
                            break;
                            
                    }
                    // Example: with ranges 1→5 then 7→7 and value 9, both fail and the message
                    // becomes "Must be between 1 and 5, or Must equal 7".
                    if (errorString.isEmpty()) {
                        errorString = getValidationErrorString(low, high);
                    } else {
                        errorString = errorString.concat(", or " + getValidationErrorString(low, high));
                    }
                }
                return getError(errorString);
            }
        } catch (NumberFormatException e) {
            // The exception's own message becomes the validation error text.
            return getError(e.getMessage());
        }
        
        return null;
    }
    
    public static String getValidationErrorString(Number low, Number high) {
        String errorString;
        // Number.equals also compares types, so Integer 5 against Long 5 gives "Must be between 5
        // and 5".
        if (!low.equals(high)) {
            errorString = String.format("Must be between %s and %s", low.toString(), high.toString());
        } else {
            errorString = String.format("Must equal %s", low.toString());
        }
        return errorString;
    }

    /**
     * Long-valued attribute; the protected constructor lets DomainAttribute reuse its parsing with
     * a different DataType.
     */
    public static class LongAttribute extends NumberAttribute<Long> {
        
        private static final long serialVersionUID = -682750535852443627L;

        public LongAttribute(String name, String displayName, Long value) {
            this(name, displayName, value, DataType.LONG);
        }

        protected LongAttribute(String name, String displayName, Long value, DataType type) {
            super(Type.LONG, name, displayName, type, value);
        }

        @Override
        public Class<Long> getValueClass() {
            return Long.class;
        }

        @Override
        public <T extends Serializable> T valueOf(Object v) {
            // Unlike the other variants here, an empty string is turned into null before any parse
            // is tried.
            if (v == null || String.valueOf(v).isEmpty()) {
                return null;
            }
            if (Long.class.isAssignableFrom(v.getClass())) {
                return (T)v;
            }
            try {
                // Only whole-number text parses; "5.0" or "abc" print a stack trace and yield
                // null.
                return (T)Long.valueOf(String.valueOf(v));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return null;
            }
        }

    }

    /**
     * Validated exactly like a Long, but its DOMAIN data type makes hasConstraints false, so its
     * description omits ranges.
     */
    public static class DomainAttribute extends LongAttribute {

        private static final long serialVersionUID = 1L;

        public DomainAttribute(String name, String displayName, Long value) {
            super(name, displayName, value, DataType.DOMAIN);
        }

    }

    public static class FloatAttribute extends NumberAttribute<Float> {
        
        private static final long serialVersionUID = 6406808154384548062L;

        public FloatAttribute(String name, String displayName, Float value) {
            super(Type.FLOAT, name, displayName, DataType.FLOAT, value);
        }

        @Override
        public Class<Float> getValueClass() {
            return Float.class;
        }

        @Override
        public <T extends Serializable> T valueOf(Object v) {
            // An empty string reaches Float.valueOf, fails, and returns null after printing the
            // trace.
            if (v == null) {
                return null;
            }
            if (Float.class.isAssignableFrom(v.getClass())) {
                return (T)v;
            }
            try {
                return (T)Float.valueOf(String.valueOf(v));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return null;
            }
        }

    }

    public static class IntegerAttribute extends NumberAttribute<Integer> {
        
        private static final long serialVersionUID = -5185523204626705534L;

        public IntegerAttribute(String name, String displayName, Integer value) {
            super(Type.INTEGER, name, displayName, DataType.INT, value);
        }

        @Override
        public Class<Integer> getValueClass() {
            return Integer.class;
        }

        @Override
        public <T extends Serializable> T valueOf(Object v) {
            if (v == null) {
                return null;
            }
            if (Integer.class.isAssignableFrom(v.getClass())) {
                // Values already of the target type pass through unchanged; anything else goes
                // through its string form.
                return (T)v;
            }
            try {
                return (T) Integer.valueOf(String.valueOf(v));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return null;
            }
        }

    }
    
    public static class DoubleAttribute extends NumberAttribute<Double> {
        
        private static final long serialVersionUID = -3586818541031561974L;

        public DoubleAttribute(String name, String displayName, Double value) {
            super(Type.DOUBLE, name, displayName, DataType.DOUBLE, value);
        }

        @Override
        public Class<Double> getValueClass() {
            return Double.class;
        }

        @Override
        public <T extends Serializable> T valueOf(Object v) {
            if (v == null) {
                return null;
            }
            if (Double.class.isAssignableFrom(v.getClass())) {
                return (T)v;
            }
            try {
                return (T)Double.valueOf(String.valueOf(v));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return null;
            }
        }

    }
    
    public static class DecimalAttribute extends NumberAttribute<BigDecimal> {
        
        private static final long serialVersionUID = -4111117286601232328L;

        public DecimalAttribute(String name, String displayName, BigDecimal value) {
            super(Type.DECIMAL, name, displayName, DataType.DECIMAL, value);
        }

        @Override
        public Class<BigDecimal> getValueClass() {
            return BigDecimal.class;
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T extends Serializable> T valueOf(Object v) {
            if (v == null) {
                return null;
            }
            if (BigDecimal.class.isAssignableFrom(v.getClass())) {
                return (T)v;
            }
            try {
                // new BigDecimal keeps the scale written in the text, so "1.50" and "1.5" give
                // BigDecimals that differ under equals.
                return (T) new BigDecimal(String.valueOf(v));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return null;
            }
        }

    }
    
    @Override
    public boolean update(AbstractAttribute<N> source) {
        // Base fields are merged first, and the constraints check then adds to the same modified
        // flag.
        boolean modified = super.update(source);
        
        if (source != null) {
            // Assumes source is a NumberAttribute; any other AbstractAttribute subclass throws
            // ClassCastException here.
            NumberAttribute<N> other = (NumberAttribute<N>)source;
            if (!isEqual(getConstraints(), other.getConstraints())) {
                // Takes the source's map object itself, so both attributes then share one
                // constraints map.
                constraints = other.getConstraints();
                modified = true;
            }
        }
        return modified;
    }
}
