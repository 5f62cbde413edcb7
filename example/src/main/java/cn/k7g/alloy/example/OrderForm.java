package cn.k7g.alloy.example;

import cn.k7g.alloy.annotation.Label;

import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class OrderForm {
    @Label("单价")
    @NotNull
    @Min(1)
    private Integer price;

    @Label("数量")
    @NotNull
    @Min(1)
    private Integer quantity;
}
