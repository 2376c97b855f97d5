/*
 * Requires a group of fields to be filled all together or left empty all together. isValid counts
 * the empty fields with FieldUtils.fieldNotEmpty and collects the paths it reports into PathInfo
 * objects. A partial fill produces violations either on the configured errorNodes or on every
 * collected path.
 */
package ru.lorletro.esf.validation.common.relation;

import java.util.ArrayList;
import java.util.List;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import ru.lorletro.core.validation.common.FieldUtils;
import ru.lorletro.core.validation.common.PathInfo;

public class AllNotEmptyOrEmptyValidator implements ConstraintValidator<AllNotEmptyOrEmpty, Object> {

    private String[] fields;
    private String[] errorNodes;
    private String message;

    @Override
    public void initialize(AllNotEmptyOrEmpty constraintAnnotation) {
        this.fields = constraintAnnotation.fields();
        this.errorNodes = constraintAnnotation.errorNodes();
        this.message = constraintAnnotation.message();
    }

    @Override
    public boolean isValid(Object object, ConstraintValidatorContext context) {
        // The default violation is suppressed up front, so only the explicitly built property-node
        // violations are reported.
        context.disableDefaultConstraintViolation();
        if (object == null) {
            return true;
        }
        int emptyCount = 0;
        List<PathInfo> pathList = new ArrayList<>();
        for (String field : fields) {
            PathInfo pathInfo = new PathInfo();
            if (!FieldUtils.fieldNotEmpty(object, field, pathInfo)) {
                emptyCount++;
            }
            // A PathInfo is kept for every field, empty or not, so the fallback branch reports
            // whatever paths fieldNotEmpty recorded for each of them.
            pathList.add(pathInfo);
        }
        // Example: with three fields, 0 or 3 empty passes, while 1 or 2 empty fails.
        if (emptyCount != 0 && emptyCount != fields.length) {
            if (errorNodes.length > 0) {
                for (String errorNode : errorNodes) {
                    context.buildConstraintViolationWithTemplate(message)
                            .addPropertyNode(errorNode).addConstraintViolation();
                }
            } else {
                for (PathInfo pathInfo : pathList) {
                    for (String path : pathInfo.getPaths()) {
                        context.buildConstraintViolationWithTemplate(message)
                                .addPropertyNode(path).addConstraintViolation();
                    }
                }
            }
            return false;
        }
        return true;
    }
}
