package me.zalverel.bean;

public class NewsTopData {
}
