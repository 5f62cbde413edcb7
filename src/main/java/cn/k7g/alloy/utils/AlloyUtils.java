/*
 * Turns Spring binding and Bean Validation errors into readable text that uses Label annotation
 * values in place of raw field names. getErrorToString picks a handler per error: constraint
 * violations follow the property path through the root bean, property access errors follow the
 * dotted property name across field types, and extractSimpleException reduces the exception chain
 * to a short reason. getFieldAlias separately names the parameter of a method-level violation.
 */
package cn.k7g.alloy.utils;

import cn.k7g.alloy.annotation.Label;
import cn.k7g.alloy.exception.AlloyMessageException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import javax.validation.ConstraintViolation;
import javax.validation.ElementKind;
import javax.validation.Path;

import org.apache.commons.lang3.reflect.FieldUtils;
import org.apache.commons.lang3.reflect.MethodUtils;
import org.hibernate.validator.internal.engine.ConstraintViolationImpl;
import org.hibernate.validator.internal.engine.path.NodeImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.PropertyAccessException;
import org.springframework.beans.TypeMismatchException;
import org.springframework.core.convert.ConversionFailedException;
import org.springframework.validation.BindingResult;
import org.springframework.validation.ObjectError;

public class AlloyUtils {
    private static final Logger log = LoggerFactory.getLogger(AlloyUtils.class);

    /**
     * Builds one line per error, in the order BindingResult returns them; an empty result gives an
     * empty string.
     */
    public static String getErrorToString(BindingResult bindingResult) {
        StringBuilder sb = new StringBuilder();
        for (ObjectError error : bindingResult.getAllErrors()) {
            try {
                if (error.contains(ConstraintViolationImpl.class)) {
                    handleConstraintViolationImpl(error,sb);
                } else if (error.contains(PropertyAccessException.class)) {
                    handlePropertyAccessException(error,sb);
                } else {
                    sb.append(error.getDefaultMessage()).append("\n");
                }
            }catch (Exception ex){
                log.error("增强错误提示出现错误：",ex);
                sb.append(error.getDefaultMessage()).append("\n");
            }
        }
        return sb.toString();
    }

    /**
     * PropertyAccessException 类型字段错误处理
     * @param error
     * @param sb
     */
    private static void handlePropertyAccessException(ObjectError error, StringBuilder sb) {
        // The property change event carries the target bean and the rejected value; without an
        // event or a source, nothing is appended for this error.
        PropertyAccessException fe = error.unwrap(PropertyAccessException.class);
        Optional.ofNullable(fe.getPropertyChangeEvent())
            .ifPresent(pce -> {
                Optional.ofNullable(pce.getSource())
                .ifPresent(source -> {
                    // A missing class-level Label makes getAnnotation return null; the resulting
                    // exception is swallowed so only this prefix is skipped.
                    try {
                        sb.append(source.getClass().getAnnotation(Label.class).value());
                    }catch (Exception e){
                    }
                    Class cls = source.getClass();
                    // Each dotted segment is resolved on the type reached so far, including
                    // non-public and inherited fields. For "user.name", name is looked up on the
                    // user field's type; a segment with no field or no Label is written as its raw
                    // name.
                    for (String fname : pce.getPropertyName().split("\\.")) {
                        try {
                            Field field = FieldUtils.getField(cls, fname, true);
                            cls = field.getType();
                            sb.append(field.getAnnotation(Label.class).value());
                        }catch (Exception e){
                            sb.append(fname);
                        }
                        sb.append(" ");
                    }
                    sb.append("= ").append(pce.getNewValue());
                    sb.append(" ").append(extractSimpleException(fe));
                    sb.append("\n");
                });
            });
    }

    /**
     * Walks down the cause chain to the first exception of a recognised type and returns its short
     * reason; if none matches, the innermost cause's message is returned, which may be null. A
     * TypeMismatchException with no required type falls back to its own message.
     */
    private static String extractSimpleException(Throwable throwable){
        if(throwable instanceof AlloyMessageException){
            return throwable.getMessage();
        }else if(throwable instanceof ConversionFailedException){
            return "数据类型不匹配 "+((ConversionFailedException) throwable).getTargetType().getName();
        }else if(throwable instanceof TypeMismatchException){
            return "数据类型不匹配 "+Optional.ofNullable(((TypeMismatchException) throwable).getRequiredType()).map(Class::getName).orElseGet(throwable::getMessage);
        }else if(throwable.getCause()!=null){
            return extractSimpleException(throwable.getCause());
        }else {
            return throwable.getMessage();
        }
    }

    /**
     * Builds a label prefix by following the violation's property path from the root bean, reading
     * each field's value reflectively so the next node is looked up on the actual object.
     */
    private static void handleConstraintViolationImpl(ObjectError error, StringBuilder sb) throws IllegalAccessException {
        ConstraintViolationImpl source = error.unwrap(ConstraintViolationImpl.class);
        Path propertyPath = source.getPropertyPath();
        Iterator<Path.Node> iterator = propertyPath.iterator();
        StringBuilder labelStr = new StringBuilder();
        Object bean = source.getRootBean();
        while (iterator.hasNext()){
            Path.Node next = iterator.next();
            if(next.getKind()!= ElementKind.PROPERTY){
                continue;
            }

            // When the value reached is a List or array, the node's index picks the element first
            // and a one-based row label is added: index 0 gives "第1行".
            if(bean instanceof List){
                bean=((List) bean).get(next.getIndex());
                labelStr.append("第").append(next.getIndex() + 1).append("行").append(" ");
            }else if(bean instanceof Object[]){
                bean=((Object[]) bean)[next.getIndex()];
                labelStr.append("第").append(next.getIndex() + 1).append("行").append(" ");
            }

            Field field = FieldUtils.getField(bean.getClass(), next.getName(), true);
            bean = field.get(bean);

            Label label = field.getAnnotation(Label.class);
            // The Label text replaces the field name only when enhanceVerifyMessage is true.
            if (label!=null && label.enhanceVerifyMessage()) {
                labelStr.append(label.value());
            } else {
                labelStr.append(next.getName());
            }
            labelStr.append(" ");

        }
        sb.append(labelStr).append(error.getDefaultMessage()).append("\n");
    }

    /**
     * For ordinary paths this returns the last node's name, or the path's string form when there
     * are no nodes. Once both a METHOD and a PARAMETER NodeImpl have been seen, that node and
     * every later one resolve to the parameter alias: path save.arg0 yields the enabled Label
     * value on save's first parameter, else "arg0".
     */
    public static String getFieldAlias(ConstraintViolation o) {
        Path propertyPath = o.getPropertyPath();
        String fieldName = propertyPath.toString();
        Iterator<Path.Node> iterator = propertyPath.iterator();
        NodeImpl methodNode=null;
        NodeImpl paramNode=null;
        while (iterator.hasNext()){
            Path.Node node=iterator.next();
            if(node instanceof NodeImpl){
                if(node.getKind() == ElementKind.METHOD){
                    methodNode=(NodeImpl)node;
                }else
                if(node.getKind() == ElementKind.PARAMETER){
                    paramNode=(NodeImpl)node;
                }
            }

            if(methodNode==null || paramNode==null){
                fieldName=node.getName();
            }else {
                fieldName=getFieldAlias(o,methodNode,paramNode);
            }
        }
        return fieldName;
    }

    /**
     * 解析参数名
     * @param o
     * @param methodNode
     * @param paramNode
     * @return
     */
    private static String getFieldAlias(ConstraintViolation o, NodeImpl methodNode, NodeImpl paramNode) {
        List<Class<?>> parameterTypes = methodNode.getParameterTypes();
        Class[] types=parameterTypes.toArray(new Class[0]);
        // The method is found on the root bean class by the node's name and parameter types, then
        // the annotations at the violated parameter's position are read.
        Method method = MethodUtils.getAccessibleMethod(o.getRootBeanClass(), methodNode.getName(), types);
        Annotation[][] parameterAnnotations = method.getParameterAnnotations();
        Annotation[] parameterAnnotation = parameterAnnotations[paramNode.getParameterIndex()];

        // Only the first Label on the parameter counts; if it disables enhancement the loop stops
        // and the node name is used.
        for (Annotation annotation : parameterAnnotation) {
            if(annotation instanceof Label){
                Label label = (Label) annotation;
                if(label.enhanceVerifyMessage()){
                    return label.value();
                }
                break;
            }
        }
        return paramNode.getName();
    }

}
