function ready(){}
