package com.obviro.common.binder;

import com.obviro.common.binder.builder.ParamsBindingBuilder;
import com.obviro.common.collections.Tuples;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * An injection module which can bind objects from a set of Properties.
 * The Format of the Properties file looks like:
 * <p/>
 * com.example.path.to.TypeA=com.example.path.to.TypeAImpl
 * com.example.path.to.TypeB=com.example.path.to.TypeBImpl
 * com.example.path.to.TypeC=com.example.path.to.TypeCImpl
 * ...
 */
public class PropertiesModule extends AbstractModule {
	/**
	 * Unnamed property sets, bound in list order; a later binding of the same interface is bound
	 * again after the earlier one.
	 */
	private final List<Properties> properties;
	private IScope scope;
	private List<NamedProperties> namedProperties;
	private boolean suppressExceptions;

	public static class Builder {
		private List<NamedProperties> namedProperties = new ArrayList<NamedProperties>();
		private List<Properties> properties = new ArrayList<Properties>();
		private IScope scope;
		private boolean suppressExceptions;

		public Builder add(Properties... pProperties) {
			properties.addAll(Arrays.asList(pProperties));
			return this;
		}

		public Builder add(List<Properties> pProperties) {
			properties.addAll(pProperties);
			return this;
		}

		public Builder addNamed(String pName, Properties pProperties) {
			namedProperties.add(new NamedProperties(pName, pProperties));
			return this;
		}

		public Builder scope(IScope scope) {
			this.scope = scope;
			return this;
		}

		public Builder suppressExceptions() {
			this.suppressExceptions = true;
			return this;
		}

		public PropertiesModule build() {
			return new PropertiesModule(this);
		}
	}

	static class NamedProperties {
		Properties properties;
		String name;

		NamedProperties(String pName, Properties pProperties) {
			name = pName;
			properties = pProperties;
		}
	}

	/**
	 * Takes the builder's lists directly, so later builder calls would change this module's lists.
	 */
	public PropertiesModule(Builder pBuilder) {
		properties = pBuilder.properties;
		namedProperties = pBuilder.namedProperties;
		scope = pBuilder.scope;
		suppressExceptions = pBuilder.suppressExceptions;
	}

  /**
   * Constructs an injection module for provided named properties.
   *
   * @param pProperties The properties
   */
  public PropertiesModule(List<Properties> pProperties,
      List<NamedProperties> pNamedProperties) {
    // Leaves scope unset, so bindings from this constructor are unscoped and exceptions are not
    // suppressed.
    properties = pProperties;
    namedProperties = pNamedProperties;
  }

  /**
   * Constructs an injection module for provided properties.
   *
   * @param pProperties The properties
   * @param pScope The scope to give to the binding builders
   */
  public PropertiesModule(List<Properties> pProperties, IScope pScope) {
    properties = pProperties;
    scope = pScope;
  }

  /**
   * Constructs an injection module for provided properties.
   *
   * @param pProperties The properties
   */
  public PropertiesModule(Properties... pProperties) {
    properties = Arrays.asList(pProperties);
  }

  /**
   * Determine whether this is a valid interface.
   * A descendant class can override this method to add special control.
   * For example, this might be used to check with a security facility to determine
   * if the caller has access to the class at that interface.
   *
   * @param pKeyType The interface
   * @return True if the caller has access, false otherwise
   */
	public boolean isValid(Class<?> pKeyType){
		// Checked before the implementation class is loaded; returning false skips the entry
		// silently.
		return true;
	}

  /**
   * Return a new Builder
   *
   * @return The builder
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Call this to translate the property key into the key and name
   * of the binding builder.
   *
   * @param pPropertyKey The property key
   * @return The key and name to use in the binding builder
   */
  protected Tuples.T2<String, String> getPropertyKeyAndName(String pPropertyKey) {
    // Default keeps the whole property key as the type name with no binding name; subclasses can
    // split out a name.
    return Tuples.t(pPropertyKey, null);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void configure() {
    // Unnamed sets are bound before named sets.
    if (properties != null) {
      for (Properties _properties : properties) {
        for (String _key : _properties.stringPropertyNames()) {
          Tuples.T2<String, String> _keyAndName = getPropertyKeyAndName(_key);
          bind(_keyAndName.e0, _properties.getProperty(_key), _keyAndName.e1);
        }
      }
    }
    if (namedProperties != null) {
      for (NamedProperties _properties : namedProperties) {
        for (String _key : _properties.properties.stringPropertyNames())
          bind(_key, _properties.properties.getProperty(_key), _properties.name);
      }
    }
  }

  /**
   * Bind the class.
   *
   * @param pInterface The interface class
   * @param pImplementation The implementation class
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  private <I, C extends I> void bind(String pInterface, String pImplementation, String pName) {
    Class<I> _interfaceClass;
    try {
      // An interface name that cannot be loaded is skipped silently, even when exceptions are not
      // suppressed.
      _interfaceClass = (Class<I>) Class.forName(pInterface);
    } catch (ClassNotFoundException e) {
      return;
    }
    try {
      if (!isValid(_interfaceClass))
        return;
      Class<C> _implementationClass = (Class<C>) Class.forName(pImplementation);
      // The implementation must be a concrete class assignable to the interface.
      if (isValid(_interfaceClass, _implementationClass)) {
        ParamsBindingBuilder _builder;
        if (pName == null)
          _builder = bind(_interfaceClass).to(_implementationClass);
        else
          _builder = bind(_interfaceClass).as(pName).to(_implementationClass);
        // Scope is applied only when one was given; otherwise the builder's default applies.
        if (scope != null)
          _builder.in(scope);
      }
      else if (!suppressExceptions) {
      	throw new ConfigurationException(String.format("Failed to load binding for type=%1$s, impl=%2$s named %3$s", pInterface, pImplementation, pName));
      }
    }
    catch (Exception e) {
      // Covers loading of the implementation class and binder errors, including the
      // ConfigurationException thrown just above, which is rewrapped.
      if (!suppressExceptions)
        throw new ConfigurationException(String.format("Failed to load binding for type=%1$s, impl=%2$s named %3$s", pInterface, pImplementation, pName), e);
    }
  }

  boolean isValid(Class<?> pInterface, Class<?> pImpl) {
    // Example: a List key with ArrayList passes; with AbstractList it fails because the class is
    // abstract.
    return (pInterface.isAssignableFrom(pImpl) && !pImpl.isInterface() && !Modifier.isAbstract(pImpl.getModifiers()));
	}
}
