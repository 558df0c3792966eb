package com.talvetec.util.factory;

import com.talvetec.util.bean.Property;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ClassFactory
{
   private ClassFactory()
   {
   }

   /**
    * With no arguments the nullary constructor is used. Otherwise the first declared constructor
    * whose parameter types accept the arguments is used.
    */
   public static <Type> Type get(Class<Type> type, Object... parameters)
         throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException
   {
      if(parameters.length == 0)
         return type.newInstance();
      else
      {
         Constructor<Type> constructor = getConstructor(type, parameters);
         // Declared constructors may be non-public, so access is forced before invoking.
         constructor.setAccessible(true);
         Object[] objects = Property.convert(constructor.getParameterTypes(), parameters);
         return constructor.newInstance(objects);
      }
   }

   public static <Type> Constructor<Type> getConstructor(Class<Type> type, Object... parameters)
   {
      // Returns the first match in reflection order, which is unspecified. Returns null when none
      // matches.
      for(Constructor<?> constructor : type.getDeclaredConstructors())
      {
         Class[] formalParameterTypes = constructor.getParameterTypes();
         
         if(Property.isAssignableFrom(formalParameterTypes, parameters))
            return (Constructor<Type>) constructor;
      }
      
      return null;
   }

   public static Class<?>[] getParameterTypes(Object... parameters)
   {
      Class[] parameterTypes = new Class[parameters.length];
      
      for(int i = 0; i < parameters.length; i++)
         parameterTypes[i] = (parameters[i] == null) ? Object.class : parameters[i].getClass();
      
      return parameterTypes;
   }
}
