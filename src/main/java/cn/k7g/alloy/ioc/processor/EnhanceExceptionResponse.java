package cn.k7g.alloy.ioc.processor;

import cn.k7g.alloy.exception.AlloyMessageException;
import cn.k7g.alloy.utils.AlloyUtils;

import java.util.Properties;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.validation.ConstraintViolationException;

import org.springframework.http.HttpStatus;
import org.springframework.validation.BindException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * @program: alloy
 * @description: 异常消息增强, 以 400 和可读的文本消息回应
 */
@RestControllerAdvice
@ResponseStatus(HttpStatus.BAD_REQUEST)
public class EnhanceExceptionResponse {

    /**
     * 异常类名 -> 消息
     */
    @Resource(name = "cn.k7g.alloy.ioc.processor.EnhanceExceptionResponse.EXCEPTION_MESSAGES_PROPERTIES")
    private Properties exceptionMessages;

    @ExceptionHandler(BindException.class)
    public String bindException(BindException e) {
        return AlloyUtils.getErrorToString(e.getBindingResult());
    }

    @ExceptionHandler(ConstraintViolationException.class)
    public String constraintViolationException(ConstraintViolationException e) {
        return e.getConstraintViolations().stream()
                .map(violation -> AlloyUtils.getFieldAlias(violation) + " " + violation.getMessage())
                .collect(Collectors.joining("\n"));
    }

    @ExceptionHandler(AlloyMessageException.class)
    public String alloyMessageException(AlloyMessageException e) {
        return e.getMessage();
    }

    /**
     * 配置文件中没有的异常交回 spring 处理
     */
    @ExceptionHandler(Exception.class)
    public String mappedException(Exception e) throws Exception {
        String message = exceptionMessages.getProperty(e.getClass().getName());
        if (message == null) {
            throw e;
        }
        return message;
    }
}
