package com.galdario.radio;

interface IServiceAidlInterface {
    String getServiceStatus();
}
